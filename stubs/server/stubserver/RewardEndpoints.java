// Server stand-in for tests and the start (not part of the app): the reward endpoints. An account's
// shells (coin) and points (exp) are those of users.json (0 for an account registered here);
// user/getcoin.json tells them, section/reward.json gives shells from the account to a section:
// the account's balance goes down (its next login tells the new one) and the section's reward
// total goes up, both in StubState.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

final class RewardEndpoints {

	private static final String EXPIRED = "认证失效，需要重新登录！";

	private RewardEndpoints() {
	}

	/** user/getcoin.json: xianguoaccount; its {coin, exp}. */
	static Map<String, Object> balance(StubState st, Map<String, String> p) {
		synchronized (st) {
			Map<String, Object> u = account(st, p);
			Map<String, Object> out = new LinkedHashMap<>();
			out.put("coin", String.valueOf(coins(u)));
			out.put("exp", StubState.str(u, "exp") == null ? "0" : StubState.str(u, "exp"));
			return out;
		}
	}

	/**
	 * section/reward.json: xianguoaccount, sectionid and sectiontype of a catalogue section, and coin,
	 * the number of shells (a whole number from 1 to the account's balance). Answers
	 * {"result": "true", "coin": the balance left}.
	 */
	static Map<String, Object> reward(StubState st, Map<String, String> p) {
		synchronized (st) {
			Map<String, Object> u = account(st, p);
			String id = p.getOrDefault("sectionid", "");
			Map<String, Object> s = st.sections.get(id);
			if (s == null || StubState.num(s, "type", 0) != StubState.intParam(p.get("sectiontype"), -1)) {
				throw new StubState.ApiError("20101", "频道不存在");
			}
			int amount = StubState.intParam(p.get("coin"), 0);
			if (amount <= 0) {
				throw new StubState.ApiError("10008", "参数错误：coin");
			}
			int balance = coins(u);
			if (amount > balance) {
				throw new StubState.ApiError("20301", "贝壳余额不足");
			}
			u.put("coin", String.valueOf(balance - amount));
			s.put("reward", StubState.num(s, "reward", 0) + amount);
			Map<String, Object> out = new LinkedHashMap<>();
			out.put("result", "true");
			out.put("coin", String.valueOf(balance - amount));
			return out;
		}
	}

	private static Map<String, Object> account(StubState st, Map<String, String> p) {
		Map<String, Object> u = st.user(p);
		if (u == null) {
			throw new StubState.ApiError("10001", EXPIRED);
		}
		return u;
	}

	private static int coins(Map<String, Object> u) {
		return StubState.num(u, "coin", 0);
	}
}
