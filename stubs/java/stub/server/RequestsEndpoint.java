/*
 * Part of the backend stand-in (see StubServer): POST api/feedback and api/refund/apply. Each
 * checks the form, keeps the request (tests read them through StubServer.feedbacks()/refunds())
 * and answers with a short confirmation / the refund request's number.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RequestsEndpoint extends ApiEndpoint {
    static final List<Map<String, Object>> feedbacks = new ArrayList<>();
    static final List<Map<String, Object>> refunds = new ArrayList<>();

    private final boolean refund;

    private RequestsEndpoint(boolean refund) {
        super("POST");
        this.refund = refund;
    }

    static RequestsEndpoint feedback() {
        return new RequestsEndpoint(false);
    }

    static RequestsEndpoint refund() {
        return new RequestsEndpoint(true);
    }

    @Override
    Object answer(HttpExchange ex, Map<String, Object> body) throws ApiError {
        Map<String, Object> kept = new LinkedHashMap<>(body);
        kept.put("receivedAt", Accounts.format(System.currentTimeMillis()));
        if (!refund) {
            if (text(body, "content") == null) {
                throw new ApiError(400, "反馈内容不能为空");
            }
            synchronized (feedbacks) {
                feedbacks.add(kept);
            }
            return "感谢您的反馈";
        }
        String phone = text(body, "phone");
        String reason = text(body, "userRefundReson");
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new ApiError(400, "请输入正确的手机号");
        }
        if (reason == null || reason.length() < 30) {
            throw new ApiError(400, "退款理由不能少于30字");
        }
        synchronized (refunds) {
            String number = "RF" + String.format("%06d", refunds.size() + 1);
            kept.put("refundNo", number);
            refunds.add(kept);
            return number;
        }
    }
}
