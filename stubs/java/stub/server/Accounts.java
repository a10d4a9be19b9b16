/*
 * Part of the backend stand-in (see StubServer): the users, one per device id, each with its
 * session token and VIP state. Nobody is VIP and no trial is on offer unless a test's own call
 * (StubServer.setVip / grantTrial) says so.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class Accounts {
    static final class Account {
        final String deviceId;
        final String token;
        final String nickname;
        int isVip;
        String vipEndTime;
        String claimVipTime;
        /** Hours of the free trial a test has put on offer; null = none. */
        Integer trialHours;

        Account(String deviceId) {
            this.deviceId = deviceId;
            this.token = UUID.randomUUID().toString().replace("-", "");
            this.nickname = "用户" + token.substring(0, 6);
        }

        Map<String, Object> toTokenBean() {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("token", token);
            bean.put("isVip", isVip);
            bean.put("nickname", nickname);
            bean.put("vipEndTime", vipEndTime);
            bean.put("claimVipTime", claimVipTime);
            return bean;
        }
    }

    private static final Map<String, Account> byDevice = new HashMap<>();
    private static final Map<String, Account> byToken = new HashMap<>();

    private Accounts() {
    }

    static synchronized Account forDevice(String deviceId) {
        Account account = byDevice.get(deviceId);
        if (account == null) {
            account = new Account(deviceId);
            byDevice.put(deviceId, account);
            byToken.put(account.token, account);
        }
        return account;
    }

    static synchronized void clear() {
        byDevice.clear();
        byToken.clear();
    }

    static synchronized Account byToken(String token) {
        return token == null ? null : byToken.get(token);
    }

    static synchronized void setVip(String deviceId, int isVip, String vipEndTime) {
        Account account = forDevice(deviceId);
        account.isVip = isVip;
        account.vipEndTime = vipEndTime;
    }

    static synchronized void grantTrial(String deviceId, int hours) {
        forDevice(deviceId).trialHours = hours;
    }

    static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    /** POST api/user/token: the session of the device named by the reqimei header (or body field). */
    static final class TokenEndpoint extends ApiEndpoint {
        TokenEndpoint() {
            super("POST");
        }

        @Override
        Object answer(HttpExchange ex, Map<String, Object> body) throws ApiError {
            String deviceId = header(ex, "reqimei");
            if (deviceId == null) {
                deviceId = text(body, "reqimei");
            }
            if (deviceId == null) {
                throw new ApiError(400, "缺少设备号");
            }
            synchronized (Accounts.class) {
                return forDevice(deviceId).toTokenBean();
            }
        }
    }

    /** POST api/vip/try: claims the trial on offer for the token's user; data = its hours. */
    static final class TrialEndpoint extends ApiEndpoint {
        TrialEndpoint() {
            super("POST");
        }

        @Override
        Object answer(HttpExchange ex, Map<String, Object> body) throws ApiError {
            Account account = requireAccount(ex);
            synchronized (Accounts.class) {
                if (account.trialHours == null) {
                    throw new ApiError(403, "暂无可领取的试用会员");
                }
                if (account.claimVipTime != null) {
                    throw new ApiError(403, "您已领取过试用会员");
                }
                long now = System.currentTimeMillis();
                account.claimVipTime = format(now);
                if (account.isVip == 0) {
                    account.isVip = 1;
                    account.vipEndTime = format(now + account.trialHours * 3600_000L);
                }
                return String.valueOf(account.trialHours);
            }
        }
    }
}
