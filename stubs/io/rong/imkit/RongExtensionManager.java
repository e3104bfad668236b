package io.rong.imkit;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the IM SDK's extension manager: keeps the registered extension modules, each set
 * up with onInit when it is registered.
 */
public class RongExtensionManager {

    private static final RongExtensionManager INSTANCE = new RongExtensionManager();

    private final List<IExtensionModule> modules = new CopyOnWriteArrayList<>();
    private String appKey;

    public static RongExtensionManager getInstance() {
        return INSTANCE;
    }

    void init(String appKey) {
        this.appKey = appKey;
        modules.clear();
    }

    public void registerExtensionModule(IExtensionModule module) {
        if (module == null || modules.contains(module)) {
            return;
        }
        modules.add(module);
        module.onInit(appKey);
    }

    public List<IExtensionModule> getExtensionModules() {
        return modules;
    }
}
