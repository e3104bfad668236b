/*
 * Dismisses the loading dialog on any RxJava error, then picks a short toast from the throwable's
 * type. The checks run in a fixed order: HttpException, BizException, socket errors, then any
 * other IOException. BizException and both socket types are IOException subtypes, so each must be
 * tested before the final IOException branch. Otherwise they would show the parse-failure text
 * instead of their own. A throwable matching no branch only dismisses the dialog.
 */
package cn.rongcloud.im.server.api;

import cn.rongcloud.im.SealAppContext;
import cn.rongcloud.im.server.api.response.ErrorMsg;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.LoadDialog;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import retrofit2.adapter.rxjava.HttpException;

import rx.functions.Action1;

public class ErrorHandleAction implements Action1<Throwable>{

    public static ErrorHandleAction create(){
        return new ErrorHandleAction();
    }

    @Override
    public void call(Throwable throwable) {
        // Runs before any branch, so the dialog closes even when no toast follows.
        LoadDialog.dismiss(SealAppContext.getInstance().getContext());
        if (throwable instanceof HttpException) {
            try {
                // Jackson reads the server's error body into ErrorMsg. An unreadable body or
                // malformed JSON throws an IOException, which falls to the catch below.
                ErrorMsg errorMsg = new ObjectMapper().readValue(((HttpException) throwable).response().errorBody().string(), ErrorMsg.class);

                // Server messages containing 已解散 are dropped silently; every other server message
                // is shown as sent.
                if (!errorMsg.getMessage().contains("已解散")) {
                    NToast.shortToast(SealAppContext.getInstance().getContext(), errorMsg.getMessage());
                }
            } catch (IOException e) {
                e.printStackTrace();
                NToast.shortToast(SealAppContext.getInstance().getContext(), "请检查网络");
            }
        } else if (throwable instanceof BizException) {
            NToast.shortToast(SealAppContext.getInstance().getContext(), throwable.getMessage());
        } else if (throwable instanceof SocketException || throwable instanceof SocketTimeoutException) {
            NToast.shortToast(SealAppContext.getInstance().getContext(), "请检查网络");
        } else if (throwable instanceof IOException) {
            throwable.printStackTrace();
            NToast.shortToast(SealAppContext.getInstance().getContext(), "数据解析失败");
        }
    }
}
