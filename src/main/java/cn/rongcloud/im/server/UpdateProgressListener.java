package cn.rongcloud.im.server;

/**
 * 全量更新进度
 */
public interface UpdateProgressListener {

    /**
     * update progress
     */
    void update(int progress);

    /**
     * start
     */
    void start();

    /**
     * success
     */
    void success();

    /**
     * error
     */
    void error();
}
