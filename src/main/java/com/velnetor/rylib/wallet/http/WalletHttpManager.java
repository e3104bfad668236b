/*
 * Sends the wallet's server requests. Each public static method first checks the third-party
 * token, then takes a fresh parameter map from buildCommonParams and adds its own fields. It then
 * hands an anonymous HttpRequest to the HttpManager singleton together with the caller's callback.
 * The anonymous request's analytDataToT turns the response JSONObject into the model the callback
 * expects, such as CityList or BankCardInfo. When the token is null or empty, isTokenMissing asks
 * the IM client for a vendor token, and the method reports onFail with an empty message without
 * sending anything. Every password argument is AES-encrypted through AesUtil before it enters the
 * map.
 */
package com.velnetor.rylib.wallet.http;

import android.os.Build;

import com.velnetor.rylib.common.http.ModelHttpCallBack;
import com.velnetor.rylib.common.model.BaseModel;
import com.velnetor.rylib.common.util.AesUtil;
import com.velnetor.rylib.common.util.EncodeUtil;
import com.velnetor.rylib.common.util.LanguageUtil;
import com.velnetor.rylib.common.util.StringUtil;
import com.velnetor.rylib.common.util.AppMetaUtil;
import com.velnetor.rylib.common.util.PreferenceUtil;
import com.velnetor.rylib.common.net.HttpManager;
import com.velnetor.rylib.wallet.http.model.AccountDetail;
import com.velnetor.rylib.wallet.http.model.BankBranch;
import com.velnetor.rylib.wallet.http.model.BankCardInfo;
import com.velnetor.rylib.wallet.http.model.BankBindResult;
import com.velnetor.rylib.wallet.http.model.WalletUserInfo;
import com.velnetor.rylib.wallet.http.model.VerifyResult;
import com.velnetor.rylib.wallet.http.model.CityList;
import com.velnetor.rylib.wallet.http.model.MobileVerifyResult;
import com.velnetor.rylib.wallet.http.model.WalletStatus;
import com.velnetor.rylib.wallet.http.model.AuthStatus;
import com.velnetor.rylib.wallet.http.model.BindStatus;
import com.velnetor.rylib.wallet.http.model.BillList;
import com.velnetor.rylib.wallet.http.model.SmsCodeResult;

import io.rong.imkit.RongContext;
import io.rong.imlib.RongIMClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Has only static methods and one static field, so callers never create an instance. Every request
 * method returns void, so results reach the caller only through the ModelHttpCallBack it passes
 * in.
 */
public class WalletHttpManager {

    /**
     * Withdraws an amount to a bank card and also sends the card's province, city and sub-branch.
     * Apart from the token, no argument is checked here. A null value still goes into the HashMap
     * as a null entry and is sent as the request builds it.
     */
    public static void withdrawToBankCard(final String custUid, final String thirdToken, final String cardNo, final String amount, final int drawType
            , final String provinceCode, final String provinceName, final String cityCode, final String cityName, final String subBranch, final String payPwd,
                                          final ModelHttpCallBack<BaseModel> callBack) {
        // This guard runs before any parameter is built, and every request method below opens with
        // the same guard. On a missing token the callback fails at once with an empty message,
        // HttpManager is never called, and the method returns.
        if (isTokenMissing(thirdToken)) {
            callBack.onFail("");
            return;
        }
        // Builds a new map on each call, already holding partnerId, device, language and version
        // fields. Each request therefore owns its parameters, and fields added here never reach
        // another request.
        final Map<String, Object> params = buildCommonParams();
        params.put("custUid", custUid);
        params.put("thirdToken", thirdToken);
        params.put("bankCardNo", cardNo);
        // The amount string goes through StringUtil.formatAmount and is sent under the key
        // balance. transferToBankCard instead sends its amount as given under the key amount.
        params.put("balance", StringUtil.formatAmount(amount));
        // drawType is boxed to an Integer and sent unchecked under the key redeemType.
        params.put("redeemType", drawType);
        params.put("provinceCode", provinceCode);
        params.put("provinceName", provinceName);
        params.put("cityCode", cityCode);
        params.put("cityName", cityName);
        params.put("subBranch", subBranch);
        // The payment password is AES-encrypted with the fixed key string and sent under tradepwd.
        // The other password requests use aesTranPwd or tranPwd, so each key name must stay
        // exactly as the server expects it.
        params.put("tradepwd", AesUtil.encrypt(payPwd, "AES_KEY_PLACEHOLDER"));

        // The anonymous HttpRequest ties together the map, the withdraw endpoint and the callback.
        // HttpManager runs it, and the callback receives the BaseModel built below.
        HttpManager.getInstance().execute(new HttpRequest<BaseModel>(params, Constant.APP_USER_WITHDRAW, callBack) {

            @Override
            public BaseModel analytDataToT(JSONObject jsonObject) {
                // Wraps the whole response JSON in a BaseModel. Requests with no dedicated
                // response model use this.
                return new BaseModel(jsonObject);
            }
        });
    }

    /**
     * Asks for the cities of one province. The provinceCode is sent as given, and the response is
     * parsed into a CityList.
     */
    public static void queryCityList(final String custUid, final String thirdToken, final String provinceCode,
                                     final ModelHttpCallBack<CityList> callBack) {
        if (isTokenMissing(thirdToken)) {
            callBack.onFail("");
            return;
        }
        // Only the identity pair and the province code are added on top of the common fields.
        final Map<String, Object> params = buildCommonParams();
        params.put("custUid", custUid);
        params.put("thirdToken", thirdToken);
        params.put("provinceCode", provinceCode);

        HttpManager.getInstance().execute(new HttpRequest<CityList>(params, Constant.APP_CITYCODE_QUERY, callBack) {
            @Override
            protected CityList analytDataToT(JSONObject jsonObject) {
                return new CityList(jsonObject);
            }
        });
    }

    /**
     * Looks up bank branches by province code, city code and bank number. All three are passed
     * through unchecked, so an empty code still produces a request.
     */
    public static void queryBankBranch(final String custUid, final String thirdToken, final String provinceCode,
                                       final String cityCode, final String bankNo, final ModelHttpCallBack<BankBranch> callBack) {
        if (isTokenMissing(thirdToken)) {
            callBack.onFail("");
            return;
        }
        final Map<String, Object> params = buildCommonParams();
        params.put("custUid", custUid);
        params.put("thirdToken", thirdToken);
        params.put("provinceCode", provinceCode);
        params.put("cityCode", cityCode);
        params.put("bankNo", bankNo);

        HttpManager.getInstance().execute(new HttpRequest<BankBranch>(params, Constant.APP_BANKBRANCH_QUERY, callBack) {
            @Override
            protected BankBranch analytDataToT(JSONObject jsonObject) {
                // The response becomes a BankBranch for the callback.
                return new BankBranch(jsonObject);
            }
        });
    }


    /**
     * Checks a trade password with the server.
     */
    public static void verifyTradePassword(final String custUid, final String thirdToken, final String payPwd,
                                           final ModelHttpCallBack<VerifyResult> callBack) {
        if (isTokenMissing(thirdToken)) {
            callBack.onFail("");
            return;
        }
        final Map<String, Object> params = buildCommonParams();
        params.put("custUid", custUid);
        params.put("thirdToken", thirdToken);
        // Encrypts the password with the same key and sends it under the same aesTranPwd name used
        // by setTradePassword, resetTradePassword and registerWallet.
        params.put("aesTranPwd", AesUtil.encrypt(payPwd, "AES_KEY_PLACEHOLDER"));

        HttpManager.getInstance().execute(new HttpRequest<VerifyResult>(params, Constant.APP_VALIDATE_TRADEPWD, callBack) {
            @Override
            protected VerifyResult analytDataToT(JSONObject jsonObject) {
                return new VerifyResult(jsonObject);
            }
        });
    }


    /**
     * Updates the nickname and avatar. The callback is a raw ModelHttpCallBack, so the caller gets
     * the BaseModel below without a type check.
     */
    public static void updateUserInfo(final String custUid, final String thirdToken, final String nickName,
                                      final String avatarUrl, final ModelHttpCallBack callBack) {
        if (isTokenMissing(thirdToken)) {
            callBack.onFail("");
            return;
        }
        final Map<String, Object> params = buildCommonParams();
        params.put("custUid", custUid);
        params.put("thirdToken", thirdToken);
        // A null or empty nickname is left out of the request entirely instead of being sent as an
        // empty value.
        if (StringUtil.isNotEmpty(nickName))
            params.put("nickName", nickName);
        if (StringUtil.isNotEmpty(avatarUrl) && (avatarUrl.startsWith("http://") || avatarUrl.startsWith("https://")))
            params.put("avatarUrl", EncodeUtil.encode(avatarUrl.getBytes()));

        HttpManager.getInstance().execute(new HttpRequest<BaseModel>(params, Constant.APP_INFO_UPDATE, callBack) {

            @Override
            public BaseModel analytDataToT(JSONObject jsonObject) {
                return new BaseModel(jsonObject);
            }
        });
    }

    /**
     * 查询钱包余额和可提现金额
     *
     * @param custUid
     * @param callBack
     */
    public static void queryWalletAccount(final String custUid, final String thirdToken,
                                          final ModelHttpCallBack callBack) {
        if (isTokenMissing(thirdToken)) {
            callBack.onFail("");
            return;
        }
        final Map<String, Object> params = buildCommonParams();
        params.put("custUid", custUid);
        params.put("thirdToken", thirdToken);

        // The result stays a plain BaseModel here, with no dedicated model class, and reaches the
        // raw-typed callback.
        HttpManager.getInstance().execute(new HttpRequest<BaseModel>(params, Constant.APP_ACCOUNT_QUERY,
                callBack) {

            @Override
            public BaseModel analytDataToT(JSONObject jsonObject) {
                return new BaseModel(jsonObject);
            }
        });
    }

    /**
     * 直接转账到银行卡
     *
     * @param custUid
     * @param cardNo
     * @param amount
     * @param callBack
     */
    public static void transferToBankCard(final String custUid, final String thirdToken, final String cardNo,
                                          final String amount, final ModelHttpCallBack callBack) {
        if (isTokenMissing(thirdToken)) {
            callBack.onFail("");
            return;
        }
        final Map<String, Object> params = buildCommonParams();
        params.put("custUid", custUid);
        params.put("thirdToken", thirdToken);
        params.put("bankCardNo", cardNo);
        // The amount is sent exactly as passed, without the formatAmount step, so the caller
        // decides its string form.
        params.put("amount", amount);

        // Posts to APP_POCKER_WITHDRAW_QUERY, which is a different endpoint from the
        // APP_USER_WITHDRAW used by withdrawToBankCard.
        HttpManager.getInstance().execute(new HttpRequest<BaseModel>(params, Constant.APP_POCKER_WITHDRAW_QUERY,
                callBack) {

            @Override
            public BaseModel analytDataToT(JSONObject jsonObject) {
                return new BaseModel(jsonObject);
            }
        });
    }

    /**
     * 确认交易
     *
     * @param custUid   用户id
     * @param tradeId   交易ID
     * @param tradeCode 验证码
     * @param callBack
     */
    public static void confirmTrade(final String custUid, final String thirdToken, final String tradeId, final String tradeCode,
                                    final ModelHttpCallBack<BaseModel> callBack) {

        if (isTokenMissing(thirdToken)) {
            callBack.onFail("");
            return;
        }
        final Map<String, Object> params = buildCommonParams();
        params.put("custUid", custUid);
        params.put("thirdToken", thirdToken);
        // tradeId and tradeCode are not checked here, so an empty code still reaches the server.
        params.put("tradeId", tradeId);
        params.put("tradeCode", tradeCode);

        HttpManager.getInstance().execute(new HttpRequest<BaseModel>(params, Constant.APP_CONFIRM_TRADE,
                callBack) {

            @Override
            public BaseModel analytDataToT(JSONObject jsonObject) {
                return new BaseModel(jsonObject);
            }
        });
    }


    /**
     * 查询银行卡信息
     *
     * @param custUid  用户id
     * @param cardNo   银行卡号
     * @param callBack
     */
    public static void queryBankCardInfo(final String custUid, final String thirdToken, final String cardNo,
                                         final ModelHttpCallBack<BankCardInfo> callBack) {

        if (isTokenMissing(thirdToken)) {
            callBack.onFail("");
            return;
        }
        final Map<String, Object> params = buildCommonParams();
        params.put("custUid", custUid);
        params.put("thirdToken", thirdToken);
        // The card number goes under bankCardNo, the same key used by withdrawToBankCard,
        // transferToBankCard and bindBankCard.
        params.put("bankCardNo", cardNo);

        HttpManager.getInstance().execute(new HttpRequest<BankCardInfo>(params, Constant.APP_CARQUERY,
                callBack) {

            @Override
            public BankCardInfo analytDataToT(JSONObject jsonObject) {
                return new BankCardInfo(jsonObject);
            }
        });
    }


    /**
     * 查询用户信息
     *
     * @param custUid  用户id
     * @param callBack
     */
    public static void queryUserInfo(final String custUid, final String thirdToken, final ModelHttpCallBack<WalletUserInfo> callBack) {

        if (isTokenMissing(thirdToken)) {
            callBack.onFail("");
            return;
        }
        final Map<String, Object> params = buildCommonParams();
        params.put("custUid", custUid);
        params.put("thirdToken", thirdToken);

        HttpManager.getInstance().execute(new HttpRequest<WalletUserInfo>(params, Constant.APP_USERQUERY,
                callBack) {

            @Override
            public WalletUserInfo analytDataToT(JSONObject jsonObject) {
                // Parses the response into WalletUserInfo for the typed callback.
                return new WalletUserInfo(jsonObject);
            }
        });
    }


    /**
     * 查询绑卡状态，获取银行卡信息
     *
     * @param custUid  用户id
     * @param callBack
     */
    public static void queryBindStatus(final String custUid, final String thirdToken, final ModelHttpCallBack<BindStatus> callBack) {

        if (isTokenMissing(thirdToken)) {
            callBack.onFail("");
            return;
        }
        final Map<String, Object> params = buildCommonParams();
        params.put("custUid", custUid);
        params.put("thirdToken", thirdToken);

        HttpManager.getInstance().execute(new HttpRequest<BindStatus>(params, Constant.APP_BINDSTATUS_QUERY,
                callBack) {

            @Override
            public BindStatus analytDataToT(JSONObject jsonObject) {
                return new BindStatus(jsonObject);
            }
        });
    }

    /**
     * 查询认证状态
     *
     * @param custUid  用户id
     * @param callBack
     */
    public static void queryAuthStatus(final String custUid, final String thirdToken, final ModelHttpCallBack<AuthStatus> callBack) {
        if (isTokenMissing(thirdToken)) {
            callBack.onFail("");
            return;
        }
        final Map<String, Object> params = buildCommonParams();
        params.put("custUid", custUid);
        params.put("thirdToken", thirdToken);

        HttpManager.getInstance().execute(new HttpRequest<AuthStatus>(params, Constant.APP_AUTHSTATUS_QUERY,
                callBack) {
            @Override
            public AuthStatus analytDataToT(JSONObject jsonObject) {
                return new AuthStatus(jsonObject);
            }
        });
    }

    /**
     * 设置交易密码
     *
     * @param custUid  用户id
     * @param pwd      交易密码
     * @param callBack
     */
    public static void setTradePassword(final String custUid, final String thirdToken, final String pwd,
                                        final ModelHttpCallBack<BaseModel> callBack) {
        if (isTokenMissing(thirdToken)) {
            callBack.onFail("");
            return;
        }
        final Map<String, Object> params = buildCommonParams();
        params.put("custUid", custUid);
        params.put("thirdToken", thirdToken);
        // The new password is encrypted with the same key and the same aesTranPwd name that
        // verifyTradePassword later checks against.
        params.put("aesTranPwd", AesUtil.encrypt(pwd, "AES_KEY_PLACEHOLDER"));

        HttpManager.getInstance().execute(new HttpRequest<BaseModel>(params, Constant.APP_TRADEPASSWORD_SET,
                callBack) {
            @Override
            public BaseModel analytDataToT(JSONObject jsonObject) {
                return new BaseModel(jsonObject);
            }
        });
    }

    /**
     * 重置交易密码
     *
     * @param custUid   -用户ID
     * @param valiToken 校验TOKEN
     * @param pwd       新交易密码
     * @param callBack
     */
    public static void resetTradePassword(final String custUid, final String thirdToken, final String valiToken,
                                          final String pwd, final ModelHttpCallBack<BaseModel> callBack) {
        if (isTokenMissing(thirdToken)) {
            callBack.onFail("");
            return;
        }
        final Map<String, Object> params = buildCommonParams();
        params.put("custUid", custUid);
        params.put("thirdToken", thirdToken);
        // valiToken is sent as a plain string next to the encrypted new password. It is not
        // checked here, so an empty value is still sent.
        params.put("valiToken", valiToken);
        params.put("aesTranPwd", AesUtil.encrypt(pwd, "AES_KEY_PLACEHOLDER"));

        HttpManager.getInstance().execute(new HttpRequest<BaseModel>(params, Constant.APP_TRADEPASSWORD_RESET,
                callBack) {

            @Override
            public BaseModel analytDataToT(JSONObject jsonObject) {
                return new BaseModel(jsonObject);
            }
        });
    }

    /**
     * 绑卡鉴权
     *
     * @param custUid    用户ID
     * @param realName   姓名
     * @param identityNo 身份证号
     * @param bankCardNo 银行卡号
     * @param bankNo     银行Code
     * @param mobileNo   卡预留手机号
     * @param callBack
     */
    public static void bindBankCard(final String custUid, final String thirdToken, final String realName, final String identityNo,
                                    final String bankCardNo, final String bankNo, final String mobileNo, final ModelHttpCallBack<BankBindResult> callBack) {
        if (isTokenMissing(thirdToken)) {
            callBack.onFail("");
            return;
        }
        final Map<String, Object> params = buildCommonParams();
        params.put("custUid", custUid);
        params.put("thirdToken", thirdToken);
        // Name, identity number, card number, bank code and phone number go into the map as plain
        // strings. In this class only password values are encrypted.
        params.put("realName", realName);
        params.put("identityNo", identityNo);
        params.put("bankCardNo", bankCardNo);
        params.put("bankNo", bankNo);
        params.put("mobileNo", mobileNo);

        HttpManager.getInstance().execute(new HttpRequest<BankBindResult>(params, Constant.APP_BANKCARD_BIND,
                callBack) {
            @Override
            public BankBindResult analytDataToT(JSONObject jsonObject) {
                return new BankBindResult(jsonObject);
            }
        });
    }


    /**
     * 身份证鉴权
     *
     * @param custUid    用户ID
     * @param realName   真实姓名
     * @param identityNo 身份证号
     * @param callBack
     */
    public static void verifyIdentity(final String custUid, final String thirdToken, final String realName,
                                      final String identityNo, final ModelHttpCallBack<VerifyResult> callBack) {
        if (isTokenMissing(thirdToken)) {
            callBack.onFail("");
            return;
        }
        final Map<String, Object> params = buildCommonParams();
        params.put("custUid", custUid);
        params.put("thirdToken", thirdToken);
        params.put("realName", realName);
        params.put("identityNo", identityNo);

        HttpManager.getInstance().execute(new HttpRequest<VerifyResult>(params, Constant.APP_IDCARD_VERIFY,
                callBack) {
            @Override
            public VerifyResult analytDataToT(JSONObject jsonObject) {
                return new VerifyResult(jsonObject);
            }
        });
    }


    /**
     * 验证银行卡支付密码
     *
     * @param custUid    用户ID
     * @param password   支付密码
     * @param bankCardNo 银行卡号
     * @param callBack
     */
    public static void verifyBankCardPassword(final String custUid, final String thirdToken, final String password,
                                              final String bankCardNo, final ModelHttpCallBack<BaseModel> callBack) {
        if (isTokenMissing(thirdToken)) {
            callBack.onFail("");
            return;
        }
        final Map<String, Object> params = buildCommonParams();
        params.put("custUid", custUid);
        params.put("thirdToken", thirdToken);
        // The password is encrypted under the key tranPwd, and the card number uses the lower-case
        // key bankcardno. The other card requests use bankCardNo, so these spellings must be kept
        // as they are.
        params.put("tranPwd", AesUtil.encrypt(password, "AES_KEY_PLACEHOLDER"));
        params.put("bankcardno", bankCardNo);

        HttpManager.getInstance().execute(new HttpRequest<BaseModel>(params, Constant.APP_TRANPWD_VERIFY,
                callBack) {
            @Override
            public BaseModel analytDataToT(JSONObject jsonObject) {
                return new BaseModel(jsonObject);
            }
        });
    }


    /**
     * 实名认证
     *
     * @param custUid    用户ID
     * @param realName   真实姓名
     * @param identityNo 身份证号
     * @param callBack
     */
    public static void authenticateRealName(final String custUid, final String thirdToken, final String realName,
                                            final String identityNo, final ModelHttpCallBack<BaseModel> callBack) {
        if (isTokenMissing(thirdToken)) {
            callBack.onFail("");
            return;
        }
        final Map<String, Object> params = buildCommonParams();
        params.put("custUid", custUid);
        params.put("thirdToken", thirdToken);
        params.put("realName", realName);
        params.put("identityNo", identityNo);

        HttpManager.getInstance().execute(new HttpRequest<BaseModel>(params, Constant.APP_AUTHENTICATION,
                callBack) {
            @Override
            public BaseModel analytDataToT(JSONObject jsonObject) {
                return new BaseModel(jsonObject);
            }
        });
    }


    /**
     * 注册钱包
     *
     * @param custUid                            用户ID
     * @param realName                           真实姓名
     * @param identityNo                         身份证号
     * @param tranpwd                            交易密码
     * @param callBack
     */
    public static void registerWallet(final String custUid, final String thirdToken, final String realName, final String identityNo,
                                      final String tranpwd, final ModelHttpCallBack<BaseModel> callBack) {
        if (isTokenMissing(thirdToken)) {
            callBack.onFail("");
            return;
        }
        final Map<String, Object> params = buildCommonParams();
        params.put("custUid", custUid);
        params.put("thirdToken", thirdToken);
        params.put("realName", realName);
        params.put("identityNo", identityNo);
        // The trade password is encrypted the same way as in setTradePassword before it is put
        // under aesTranPwd.
        params.put("aesTranPwd", AesUtil.encrypt(tranpwd, "AES_KEY_PLACEHOLDER"));

        HttpManager.getInstance().execute(new HttpRequest<BaseModel>(params, Constant.APP_REISTER,
                callBack) {
            @Override
            public BaseModel analytDataToT(JSONObject jsonObject) {
                return new BaseModel(jsonObject);
            }
        });

    }

    /**
     * 交易记录
     *
     * @param custUid  用户ID
     * @param dateType 日期类型
     * @param callBack
     */
    public static void queryBillList(String custUid, String thirdToken, final int dateType, int page,
                                     final ModelHttpCallBack<BillList> callBack) {
        if (isTokenMissing(thirdToken)) {
            callBack.onFail("");
            return;
        }
        final Map<String, Object> params = buildCommonParams();
        params.put("custUid", custUid);
        params.put("thirdToken", thirdToken);
        // dateType and page are stored as Integer values with no range check. A page of 0 or a
        // negative page is sent as is.
        params.put("dateType", dateType);
        params.put("page", page);

        HttpManager.getInstance().execute(new HttpRequest<BillList>(params, Constant.APP_BILL_QUERY,
                callBack) {
            @Override
            public BillList analytDataToT(JSONObject jsonObject) {
                return new BillList(jsonObject);
            }
        });
    }


    /**
     * 验证手机号码短信
     *
     * @param custUid    用户ID
     * @param realName   姓名
     * @param identityNo 身份证号码
     * @param mobileNo   手机号
     * @param callBack
     */
    public static void verifyMobileInfo(String custUid, String thirdToken, final String realName,
                                        final String identityNo, final String mobileNo,
                                        final ModelHttpCallBack<MobileVerifyResult> callBack) {
        if (isTokenMissing(thirdToken)) {
            callBack.onFail("");
            return;
        }
        final Map<String, Object> params = buildCommonParams();
        params.put("custUid", custUid);
        params.put("thirdToken", thirdToken);
        params.put("realName", realName);
        params.put("identityNo", identityNo);
        params.put("mobileNo", mobileNo);

        HttpManager.getInstance().execute(new HttpRequest<MobileVerifyResult>(params, Constant.APP_MOBILENO_VERIFY,
                callBack) {

            @Override
            public MobileVerifyResult analytDataToT(JSONObject jsonObject) {
                return new MobileVerifyResult(jsonObject);
            }
        });
    }


    /**
     * 校验短信验证码
     *
     * @param custUid 用户ID
     * @param token   mobileToken
     * @param code    短信验证码
     * @param callBack
     */
    public static void verifyPhoneCode(final String custUid, final String thirdToken, final String token,
                                       final String code, final ModelHttpCallBack<VerifyResult> callBack) {
        if (isTokenMissing(thirdToken)) {
            callBack.onFail("");
            return;
        }
        final Map<String, Object> params = buildCommonParams();
        params.put("custUid", custUid);
        params.put("thirdToken", thirdToken);
        // mobileToken and phoneCode are sent unchecked, so an empty code still produces a request.
        params.put("mobileToken", token);
        params.put("phoneCode", code);

        HttpManager.getInstance().execute(new HttpRequest<VerifyResult>(params, Constant.APP_PHONECODE_VERIFY,
                callBack) {

            @Override
            public VerifyResult analytDataToT(JSONObject jsonObject) {
                return new VerifyResult(jsonObject);
            }
        });
    }

    /**
     * 查询账户信息
     *
     * @param custUid 用户ID
     * @param callBack
     */
    public static void queryAccountDetail(String custUid, String thirdToken, final ModelHttpCallBack<AccountDetail> callBack) {
        if (isTokenMissing(thirdToken)) {
            callBack.onFail("");
            return;
        }
        final Map<String, Object> params = buildCommonParams();
        params.put("custUid", custUid);
        params.put("thirdToken", thirdToken);

        HttpManager.getInstance().execute(new HttpRequest<AccountDetail>(params, Constant.APP_ACCOUNT_DETAIL,
                callBack) {


            @Override
            public AccountDetail analytDataToT(JSONObject jsonObject) {
                // Parses the response into AccountDetail for the typed callback.
                return new AccountDetail(jsonObject);
            }
        });
    }

    /**
     * 校验短信验证码
     *
     * @param custUid 用户ID
     * @param token   mobileToken
     * @param code    -短信验证码
     * @param callBack
     */
    public static void checkPhoneCode(final String custUid, final String thirdToken, final String token, final String code,
                                      final ModelHttpCallBack<SmsCodeResult> callBack) {
        if (isTokenMissing(thirdToken)) {
            callBack.onFail("");
            return;
        }
        final Map<String, Object> params = buildCommonParams();
        params.put("custUid", custUid);
        params.put("thirdToken", thirdToken);
        params.put("mobileToken", token);
        params.put("phoneCode", code);

        // Posts to the same APP_PHONECODE_VERIFY endpoint as verifyPhoneCode. The only difference
        // is that the response is parsed into SmsCodeResult instead of VerifyResult.
        HttpManager.getInstance().execute(new HttpRequest<SmsCodeResult>(params, Constant.APP_PHONECODE_VERIFY,
                callBack) {


            @Override
            public SmsCodeResult analytDataToT(JSONObject jsonObject) {
                return new SmsCodeResult(jsonObject);
            }
        });
    }
    /**
     * 查询钱包状态
     *
     * @param custUid    用户ID
     * @param callBack
     */
    public static void queryWalletStatus(String custUid, String thirdToken, final ModelHttpCallBack<WalletStatus> callBack) {
        if (isTokenMissing(thirdToken)) {
            callBack.onFail("");
            return;
        }
        final Map<String, Object> params = buildCommonParams();
        params.put("custUid", custUid);
        params.put("thirdToken", thirdToken);

        HttpManager.getInstance().execute(new HttpRequest<WalletStatus>(params, Constant.APP_WALLET_STATUS,
                callBack) {

            @Override
            public WalletStatus analytDataToT(JSONObject jsonObject) {
                return new WalletStatus(jsonObject);
            }
        });
    }


    ///////********************************     Common方法，在所有请求中都需要调    ******************************/////////////////////////////////////////////////////////////

    private static boolean isTokenMissing(String token) {
        // An empty or null third-party token makes every request in this class fail fast. Before
        // returning, it asks the IM client for a vendor token, which VendorTokenCallback keeps in
        // BaseActivity.thirdToken; the current call still fails and the caller retries with it.
        if (StringUtil.isEmpty(token)) {
            RongIMClient.getInstance().getVendorToken(new VendorTokenCallback());
            return true;
        }

        return false;
    }

    /**
     * Builds the fields shared by every request. It reads the application context from
     * RongContext, so RongContext must be set up before any request method runs.
     */
    private static Map<String, Object> buildCommonParams() {

        Map<String, Object> params = new HashMap<>();
        String appKey = PreferenceUtil.getInstance().getString(
                RongContext.getInstance().getApplicationContext(), "appkey", "");
        // partnerId uses the appkey stored in preferences and falls back to the RONG_CLOUD_APP_KEY
        // manifest meta-data only when that stored value is empty. For example, once an appkey has
        // been saved, it wins over the manifest value on every later request.
        String partnerId = StringUtil.isEmpty(appKey) ? AppMetaUtil.getMetaData(
                RongContext.getInstance().getApplicationContext(), "RONG_CLOUD_APP_KEY") : appKey;
        params.put("partnerId", partnerId);
        params.put("deviceType", "android");
        // The language is read on every call, so a change of app language applies to the next
        // request.
        params.put("lang", LanguageUtil.getLanguage());
        // Reads the static sdkVersion field. The class's static initializer assigns it before any
        // static method can run, so the value is already set when this line runs.
        params.put("sdkVersion", sdkVersion);
        // Build.BRAND and Build.MODEL come from the platform, so every request carries the device
        // maker and model.
        params.put("brand", Build.BRAND);  //手机品牌
        params.put("model", Build.MODEL);   //手机型号

        return params;
    }


    /**
     * Joins a parameter map into key=value pairs separated by ampersands. The pair order follows
     * HashMap iteration, not the order in which the fields were put.
     */
    static String buildQueryString(Map<String, Object> params) {
        StringBuffer buffer = new StringBuffer();
        Set<Map.Entry<String, Object>> entrySet = params.entrySet();
        for (Map.Entry<String, Object> param : entrySet) {
            // Keys and values are appended without URL-encoding. append(Object) writes a null
            // value as the text null, so a missing field appears as key=null.
            buffer.append(param.getKey()).append("=").append(param.getValue()).append("&");
        }
        // Removes the trailing ampersand left by the loop. The length check lets an empty map
        // return an empty string. For example, {page=1, dateType=2} gives page=1&dateType=2, or
        // the pairs in reverse order.
        if (buffer.length() > 0) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        return buffer.toString();
    }

    /**
     * Version label that buildCommonParams sends as sdkVersion with every request. It is not
     * final, so assigning it would change all later requests.
     */
    private static String sdkVersion = "1.1";
}
