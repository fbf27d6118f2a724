/*
 * Checks the rule JSON from ParseEmail01003004.getRecerJson against its expected shape. The string
 * is parsed once into ALL, a flat list of every JSON object in the tree, which the tests and
 * regexOf search. The tests cover the top-level fields and the listed keys, that each lastNode
 * matches the final recNodes entry, and that the field regexes compile and capture sample text.
 */
package cn.com.xy.sms.sdk.Iservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class ParseEmail01003004Test {
	/**
	 * Values that must each appear under "key" on some object in the tree.
	 */
	private static final String[] KEYS = { "cardnum", "owner", "cardname", "time_bill_start", "time_bill_end",
			"repay1", "date", "curdate", "totalcreditmoney", "withdrawals", "point", "moneytype1", "curmoney1",
			"curlowmoney1" };

	// Every object in the tree, parents before children.
	private static List<JSONObject> nodes(Object o, List<JSONObject> out) {
		if (o instanceof JSONObject) {
			JSONObject obj = (JSONObject) o;
			out.add(obj);
			for (String k : obj.keySet()) {
				nodes(obj.get(k), out);
			}
		} else if (o instanceof JSONArray) {
			// Arrays add nothing themselves; their elements are walked so objects nested at any
			// depth are collected, and scalars are skipped.
			for (Object v : (JSONArray) o) {
				nodes(v, out);
			}
		}
		return out;
	}

	// Parsed once: every test reads the same tree
	private static final List<JSONObject> ALL = nodes(new JSONObject(ParseEmail01003004.getRecerJson()),
			new ArrayList<>());

	/**
	 * Returns the first match in tree order; the AssertionError names a key with no regex.
	 */
	private static Pattern regexOf(String key) {
		for (JSONObject n : ALL) {
			if (key.equals(n.optString("key")) && n.has("regex")) {
				return Pattern.compile(n.getString("regex"));
			}
		}
		throw new AssertionError("no regex for " + key);
	}

	@Test
	public void getRecerJsonGivesTheWholeRuleOnce() {
		String json = ParseEmail01003004.getRecerJson();
		JSONObject rule = new JSONObject(json);
		assertEquals("01003004", rule.getString("id"));
		for (String k : new String[] { "owners", "prefix", "matchs", "sceneName", "inKeywordPattern" }) {
			assertTrue(k, rule.has(k));
		}
		// Escaped, so it still fails when the build reads both sources in anything but UTF-8
		assertEquals("\u4e2d\u56fd\u5efa\u8bbe\u94f6\u884c", rule.getJSONObject("types").getString("bank_cardbill_bankname"));
		List<String> found = new ArrayList<>();
		for (JSONObject n : ALL) {
			found.add(n.optString("key"));
		}
		for (String k : KEYS) {
			assertTrue(k, found.contains(k));
		}
		// assertSame needs the very same String object, so getRecerJson must return a stored
		// instance each call.
		assertSame(json, ParseEmail01003004.getRecerJson());
	}

	@Test
	public void everyLastNodeRepeatsTheFinalRecNode() {
		int checked = 0;
		for (JSONObject n : ALL) {
			if (n.has("lastNode") && n.has("recNodes")) {
				JSONArray rec = n.getJSONArray("recNodes");
				// similar compares contents, so the two objects need only hold equal values.
				assertTrue(n.getJSONObject("lastNode").similar(rec.getJSONObject(rec.length() - 1)));
				checked++;
			}
		}
		assertTrue(checked > 0);
	}

	@Test
	public void regexesReadTheirFields() {
		for (JSONObject n : ALL) {
			if (n.has("regex")) {
				Pattern.compile(n.getString("regex"));
			}
		}
		Pattern money = regexOf("repay1");
		assertTrue(money.matcher("1,234.56").matches());
		Matcher m = money.matcher("1234");
		assertTrue(m.find());
		assertEquals("1234", m.group(1));
		// The lookbehind keeps a match from starting inside the number
		assertFalse(m.find(1));

		Pattern date = regexOf("time_bill_start");
		assertTrue(date.matcher("2016-05-03").matches());
		assertTrue(date.matcher("3 Jan 2016").matches());

		Pattern point = regexOf("point");
		// An empty input matches, so a missing point value is still accepted.
		assertTrue(point.matcher("").matches());
		m = point.matcher("12 345");
		assertTrue(m.matches());
		assertEquals("12 345", m.group(1));

		Pattern type = regexOf("moneytype1");
		for (String s : new String[] { "人民币(RMB)", "人民币（RMB）" }) {
			m = type.matcher(s);
			// lookingAt needs only a prefix match, and both ASCII and full-width brackets must
			// yield the bare currency name.
			assertTrue(s, m.lookingAt());
			assertEquals("人民币", m.group(1));
		}
	}
}
