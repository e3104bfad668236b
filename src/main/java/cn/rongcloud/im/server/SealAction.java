package cn.rongcloud.im.server;

import android.content.Context;

import cn.rongcloud.im.server.adapter.DalreMexServerAdapter;

/**
 * Seal Action
 */
public abstract class SealAction extends BaseAction {

    /**
     * Constructor
     *
     * @param mContext SharePreferences Context
     * @param host     Server Host
     */
    protected SealAction(Context mContext, String host) {
        super(mContext, host);
    }

    /**
     * 创建IM Server Adapter 对象
     *
     * @return IM Server Adapter 对象
     */
    public static BaseAction createServerAdapter(Context context) {
        // Always returns a new DalreMexServerAdapter built with the given context.
        return new DalreMexServerAdapter(context);
    }

}
