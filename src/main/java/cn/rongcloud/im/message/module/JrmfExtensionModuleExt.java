/*
 * Extends the Jrmf extension module, keeping the conversation target id when it is attached and
 * otherwise handing plugin lookup to the parent unchanged.
 */
package cn.rongcloud.im.message.module;

import com.velnetor.rylib.modules.JrmfExtensionModule;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.List;

public class JrmfExtensionModuleExt extends JrmfExtensionModule {

    private String targetId;

    @Override
    public void onAttachedToExtension(RongExtension extension) {
        super.onAttachedToExtension(extension);
        // Captured after the parent's attach has run; the field is not read anywhere in this
        // class.
        targetId = extension.getTargetId();
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {

        return super.getPluginModules(conversationType);
    }

}
