/*
 * Maps a code-verification result to a VerifyCodeResponse, passing the verification token through
 * on success.
 */
package cn.rongcloud.im.server.adapter.dalremex;

import cn.rongcloud.im.server.response.VerifyCodeResponse;

public class VerifyCodeRet extends BaseResponse<VerifyCodeResponse> {
    private String verificationToken;
    public String getVerificationToken() {
        return verificationToken;
    }

    public void setVerificationToken(String verificationToken) {
        this.verificationToken = verificationToken;
    }


    @Override
    public VerifyCodeResponse toResponse() {
        VerifyCodeResponse response = new VerifyCodeResponse();
        // Success gives code 200 and a result holding the token, which stays null if it was never
        // set. Failure gives code 1000 with no result.
        if(this.isSuccess()){
            response.setCode(200);
            VerifyCodeResponse.ResultEntity resultEntity = new VerifyCodeResponse.ResultEntity();
            resultEntity.setVerification_token(this.verificationToken);
            response.setResult(resultEntity);
        }else{
            response.setCode(1000);
        }
        return response;
    }

}
