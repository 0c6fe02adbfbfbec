/*
 * Back-end replacement for tests and the start (stubs/): a small fictional server, not the real
 * social-insurance service. This class holds the fictional data of /backend-data.xml and answers
 * the request XML of one SOAP call with the reply XML (no whitespace between elements).
 */
package backend;

import java.io.InputStream;
import java.io.StringReader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Tables of rows (attribute maps) and generic handler definitions read from the data file; the
 * stateful handlers (login, activation, password change, ratings) and the echo are written here.
 */
class BackendData {

	static final String DATA_RESOURCE = "/backend-data.xml";

	private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<String, List<Map<String, String>>>();
	private final Map<String, Map<String, String>> handlers = new HashMap<String, Map<String, String>>();
	private final List<Map<String, String>> ratings = new ArrayList<Map<String, String>>();
	private int versionCode = 1;
	private String versionName = "1.0";

	static BackendData load() {
		InputStream in = BackendData.class.getResourceAsStream(DATA_RESOURCE);
		if (in == null) {
			throw new IllegalStateException(DATA_RESOURCE + " is not on the class path");
		}
		try {
			try {
				Document doc = builder(false).parse(in);
				BackendData data = new BackendData();
				for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
					if (n.getNodeType() == Node.ELEMENT_NODE) {
						data.add((Element) n);
					}
				}
				return data;
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new IllegalStateException("Cannot read " + DATA_RESOURCE + ": " + e, e);
		}
	}

	private void add(Element e) throws Exception {
		Map<String, String> attrs = new LinkedHashMap<String, String>();
		NamedNodeMap list = e.getAttributes();
		for (int i = 0; i < list.getLength(); i++) {
			Attr a = (Attr) list.item(i);
			attrs.put(a.getName(), a.getValue());
		}
		String tag = e.getTagName();
		if ("version".equals(tag)) {
			versionCode = Integer.parseInt(attrs.get("verCode").trim());
			versionName = attrs.get("verName");
		} else if ("handler".equals(tag)) {
			for (String name : split(attrs.get("name"))) {
				handlers.put(name, attrs);
			}
		} else {
			if ("account".equals(tag)) {
				String plain = attrs.get("password");
				attrs.put("md5", plain == null || plain.length() == 0 ? "" : md5(plain));
			}
			table(tag).add(attrs);
		}
	}

	int getVersionCode() {
		return versionCode;
	}

	String getVersionName() {
		return versionName;
	}

	synchronized Map<String, String> getRow(String table, String field, String value) {
		Map<String, String> row = find(table, field, value);
		return row == null ? null : new LinkedHashMap<String, String>(row);
	}

	synchronized List<Map<String, String>> getRatings() {
		List<Map<String, String>> copy = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : ratings) {
			copy.add(new LinkedHashMap<String, String>(r));
		}
		return copy;
	}

	/** Answers one request XML (root/head/service/handler + root/body/request/...). */
	synchronized String handle(String requestXml) throws Exception {
		Document doc = builder(false).parse(new InputSource(new StringReader(requestXml)));
		Element root = doc.getDocumentElement();
		NodeList handlerList = root.getElementsByTagName("handler");
		String handler = handlerList.getLength() == 0 ? "" : handlerList.item(0).getTextContent().trim();
		NodeList requestList = root.getElementsByTagName("request");
		Element request = requestList.getLength() == 0 ? null : (Element) requestList.item(0);
		Map<String, String> params = new HashMap<String, String>();
		if (request != null) {
			for (Node n = request.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n.getNodeType() == Node.ELEMENT_NODE) {
					params.put(((Element) n).getTagName(), n.getTextContent().trim());
				}
			}
		}
		Reply r = new Reply(handler);
		if (handler.length() == 0) {
			r.fail("请求中缺少服务名称");
		} else if ("LoginServiceHandler".equals(handler)) {
			login(params, r);
		} else if ("ActiveUserServiceHandler".equals(handler)) {
			activate(params, r);
		} else if ("ModifyPasswordServiceHandler".equals(handler)) {
			modifyPassword(params, r);
		} else if ("PjLrServiceHandler".equals(handler)) {
			pjLr(params, request, r);
		} else if ("HdpjServiceHandler".equals(handler)) {
			hdpj(params, r);
		} else if ("Handler".equals(handler)) {
			r.el("sample", param(params, "sample"));
		} else if (handlers.containsKey(handler)) {
			generic(handlers.get(handler), params, r);
		} else {
			r.fail("不支持的服务：" + handler);
		}
		return r.toString();
	}

	// ---- generic handlers, as declared in the data file

	private void generic(Map<String, String> def, Map<String, String> params, Reply r) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>(table(def.get("table")));
		String key = def.get("key");
		if (key != null) {
			String value = param(params, key);
			if (value.length() == 0) {
				r.fail(label(key) + "不能为空");
				return;
			}
			if (find("person", key, value) == null) {
				r.fail(label(key) + "不存在");
				return;
			}
			rows = filter(rows, key, value, false);
		}
		for (String w : split(def.get("where"))) {
			int eq = w.indexOf('=');
			rows = filter(rows, w.substring(0, eq), w.substring(eq + 1), false);
		}
		for (String f : split(def.get("match"))) {
			String value = param(params, f);
			if (value.length() > 0) {
				rows = filter(rows, f, value, false);
			}
		}
		for (String f : split(def.get("like"))) {
			String value = param(params, f);
			if (value.length() > 0) {
				rows = filter(rows, f, value, true);
			}
		}
		String mode = def.containsKey("mode") ? def.get("mode") : "list";
		String tag = def.containsKey("tag") ? def.get("tag") : "record";
		List<String> fields = def.containsKey("fields") ? split(def.get("fields")) : null;
		if (rows.isEmpty() && ("single".equals(mode) || def.containsKey("empty"))) {
			r.fail(def.containsKey("empty") ? def.get("empty") : "未查询到相关信息");
			return;
		}
		if ("single".equals(mode)) {
			r.record(tag, rows.get(0), fields);
			return;
		}
		if ("page".equals(mode)) {
			int size = number(params.get("pagesize"), 10);
			if (size < 1) {
				size = 10;
			}
			int page = number(params.get("pageno"), 1);
			if (page < 1) {
				page = 1;
			}
			int total = rows.size();
			int pages = Math.max(1, (total + size - 1) / size);
			r.el("pageno", String.valueOf(page));
			r.el("pagesize", String.valueOf(size));
			r.el("totalpage", String.valueOf(pages));
			r.el("totalcount", String.valueOf(total));
			int from = (int) Math.min((long) (page - 1) * size, total);
			int to = (int) Math.min((long) from + size, total);
			rows = rows.subList(from, to);
		}
		for (Map<String, String> row : rows) {
			r.record(tag, row, fields);
		}
	}

	private static List<Map<String, String>> filter(List<Map<String, String>> rows, String field, String value,
			boolean contains) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : rows) {
			String v = row.get(field);
			if (v != null && (contains ? v.contains(value) : v.equals(value))) {
				out.add(row);
			}
		}
		return out;
	}

	private static String label(String key) {
		if ("gmsfhm".equals(key)) {
			return "身份证号码";
		}
		if ("grbh".equals(key)) {
			return "个人编号";
		}
		return key;
	}

	// ---- stateful handlers

	/** operation edkusercheck: password is the MD5 (upper-case hex) of the account password; else the plain service password. */
	private void login(Map<String, String> params, Reply r) {
		String operation = param(params, "operation");
		if (operation.length() == 0) {
			operation = "edkusercheck";
		}
		String gmsfhm = param(params, "gmsfhm");
		String password = param(params, "password");
		if (gmsfhm.length() == 0) {
			r.fail("身份证号码不能为空");
			return;
		}
		if (password.length() == 0) {
			r.fail("密码不能为空");
			return;
		}
		Map<String, String> person = find("person", "gmsfhm", gmsfhm);
		Map<String, String> account = find("account", "gmsfhm", gmsfhm);
		if (person == null || account == null) {
			r.fail("身份证号码不存在");
			return;
		}
		if ("edkusercheck".equals(operation)) {
			if (!"1".equals(account.get("active"))) {
				r.fail("该用户尚未激活，请先激活");
				return;
			}
			if (!password.equalsIgnoreCase(account.get("md5"))) {
				r.fail("密码错误");
				return;
			}
		} else {
			String field = secretField(operation);
			if (field == null) {
				r.fail("不支持的登录方式：" + operation);
				return;
			}
			if (!password.equals(account.get(field))) {
				r.fail(secretLabel(operation) + "错误");
				return;
			}
		}
		r.el("gmsfhm", person.get("gmsfhm"));
		r.el("xm", person.get("xm"));
	}

	/** operation, gmsfhm, jym (the card/web/mail service password), password (MD5 of the new account password). */
	private void activate(Map<String, String> params, Reply r) {
		String operation = param(params, "operation");
		String gmsfhm = param(params, "gmsfhm");
		String jym = param(params, "jym");
		String password = param(params, "password");
		String field = secretField(operation);
		if (field == null) {
			r.fail("不支持的激活方式：" + operation);
			return;
		}
		if (gmsfhm.length() == 0) {
			r.fail("身份证号码不能为空");
			return;
		}
		Map<String, String> account = find("account", "gmsfhm", gmsfhm);
		if (account == null || find("person", "gmsfhm", gmsfhm) == null) {
			r.fail("身份证号码不存在");
			return;
		}
		if ("1".equals(account.get("active"))) {
			r.fail("该用户已激活，请直接登录");
			return;
		}
		if (!jym.equals(account.get(field))) {
			r.fail(secretLabel(operation) + "错误");
			return;
		}
		if (password.length() == 0) {
			r.fail("密码不能为空");
			return;
		}
		account.remove("password");
		account.put("md5", password.toUpperCase(Locale.ROOT));
		account.put("active", "1");
		r.el("replyMessage", "激活成功");
	}

	/** username (ID number), oldPassword and newPassword, both MD5 like the login. */
	private void modifyPassword(Map<String, String> params, Reply r) {
		String gmsfhm = param(params, "username");
		String oldPassword = param(params, "oldPassword");
		String newPassword = param(params, "newPassword");
		Map<String, String> account = find("account", "gmsfhm", gmsfhm);
		if (account == null) {
			r.fail(gmsfhm.length() == 0 ? "身份证号码不能为空" : "身份证号码不存在");
			return;
		}
		if (!"1".equals(account.get("active"))) {
			r.fail("该用户尚未激活，请先激活");
			return;
		}
		if (!oldPassword.equalsIgnoreCase(account.get("md5"))) {
			r.fail("原密码错误");
			return;
		}
		if (newPassword.length() == 0) {
			r.fail("新密码不能为空");
			return;
		}
		account.remove("password");
		account.put("md5", newPassword.toUpperCase(Locale.ROOT));
		r.el("msg", "密码修改成功");
	}

	/** gmsfhm, pjxtmc, jgbm, pjbz, pjList/pj(id, pjfs 0..5): stores the rating and updates the point's pjf. */
	private void pjLr(Map<String, String> params, Element request, Reply r) {
		String gmsfhm = param(params, "gmsfhm");
		String jgbm = param(params, "jgbm");
		if (find("person", "gmsfhm", gmsfhm) == null) {
			r.fail(gmsfhm.length() == 0 ? "身份证号码不能为空" : "身份证号码不存在");
			return;
		}
		Map<String, String> point = find("fwwd", "jgbm", jgbm);
		if (point == null) {
			r.fail("服务网点不存在");
			return;
		}
		NodeList pjs = request.getElementsByTagName("pj");
		if (pjs.getLength() == 0) {
			r.fail("请对评价指标打分");
			return;
		}
		StringBuilder items = new StringBuilder();
		int sum = 0;
		for (int i = 0; i < pjs.getLength(); i++) {
			Element pj = (Element) pjs.item(i);
			String id = childText(pj, "id");
			int score = number(childText(pj, "pjfs"), -1);
			if (score < 0 || score > 5) {
				r.fail("评分无效");
				return;
			}
			sum += score;
			items.append(i == 0 ? "" : ",").append(id).append(':').append(score);
		}
		double score = (double) sum / pjs.getLength();
		rate(point, score);
		Map<String, String> rating = new LinkedHashMap<String, String>();
		rating.put("handler", "PjLrServiceHandler");
		rating.put("jgbm", jgbm);
		rating.put("gmsfhm", gmsfhm);
		rating.put("pjxtmc", param(params, "pjxtmc"));
		rating.put("pjbz", param(params, "pjbz"));
		rating.put("pf", format(score));
		rating.put("items", items.toString());
		ratings.add(rating);
		r.el("message", "评价成功，感谢您的参与！");
	}

	/** jgbm, pf (0..5), pjr: stores the rating and updates the point's pjf. */
	private void hdpj(Map<String, String> params, Reply r) {
		String jgbm = param(params, "jgbm");
		Map<String, String> point = find("fwwd", "jgbm", jgbm);
		if (point == null) {
			r.fail("服务网点不存在");
			return;
		}
		double score;
		try {
			score = Double.parseDouble(param(params, "pf"));
		} catch (NumberFormatException e) {
			score = -1;
		}
		if (score < 0 || score > 5) {
			r.fail("评分无效");
			return;
		}
		rate(point, score);
		Map<String, String> rating = new LinkedHashMap<String, String>();
		rating.put("handler", "HdpjServiceHandler");
		rating.put("jgbm", jgbm);
		rating.put("pjr", param(params, "pjr"));
		rating.put("pf", format(score));
		ratings.add(rating);
		r.el("replyMessage", "评分成功，感谢您的参与！");
	}

	/** pjf becomes the mean of its pjrs earlier ratings and the new one. */
	private static void rate(Map<String, String> point, double score) {
		int count = number(point.get("pjrs"), 0);
		double pjf;
		try {
			pjf = Double.parseDouble(point.get("pjf"));
		} catch (RuntimeException e) {
			pjf = 0;
		}
		point.put("pjf", format((pjf * count + score) / (count + 1)));
		point.put("pjrs", String.valueOf(count + 1));
	}

	private static String secretField(String operation) {
		if ("cardactive".equals(operation)) {
			return "cardmm";
		}
		if ("12333webactive".equals(operation)) {
			return "webmm";
		}
		if ("230mailactive".equals(operation)) {
			return "mailmm";
		}
		return null;
	}

	private static String secretLabel(String operation) {
		if ("cardactive".equals(operation)) {
			return "社保卡服务密码";
		}
		if ("12333webactive".equals(operation)) {
			return "12333网站密码";
		}
		return "230邮箱密码";
	}

	// ---- helpers

	private List<Map<String, String>> table(String name) {
		List<Map<String, String>> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<Map<String, String>>();
			tables.put(name, rows);
		}
		return rows;
	}

	private Map<String, String> find(String table, String field, String value) {
		if (value == null) {
			return null;
		}
		for (Map<String, String> row : table(table)) {
			if (value.equals(row.get(field))) {
				return row;
			}
		}
		return null;
	}

	private static String param(Map<String, String> params, String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	private static String childText(Element parent, String name) {
		NodeList list = parent.getElementsByTagName(name);
		return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
	}

	private static int number(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	private static String format(double d) {
		return String.format(Locale.ROOT, "%.1f", d);
	}

	private static List<String> split(String s) {
		List<String> out = new ArrayList<String>();
		if (s != null) {
			for (String part : s.split("[\\s,]+")) {
				if (part.length() > 0) {
					out.add(part);
				}
			}
		}
		return out;
	}

	static String md5(String plain) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(plain.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** XML text escape; drops characters XML 1.0 cannot carry. */
	static String escape(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\r': sb.append("&#13;"); break;
				default:
					if (c >= 0x20 || c == '\t' || c == '\n') {
						sb.append(c);
					}
			}
		}
		return sb.toString();
	}

	static DocumentBuilder builder(boolean namespaceAware) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(namespaceAware);
		dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder db = dbf.newDocumentBuilder();
		db.setErrorHandler(new ErrorHandler() {
			@Override
			public void warning(SAXParseException e) {
			}

			@Override
			public void error(SAXParseException e) throws SAXException {
				throw e;
			}

			@Override
			public void fatalError(SAXParseException e) throws SAXException {
				throw e;
			}
		});
		return db;
	}

	/** Reply XML: root/head/service/{handler, replyCode, replyMsg} + root/body/response/..., no whitespace. */
	private static class Reply {
		private final String handler;
		private String code = "0";
		private String msg = "处理成功";
		private final StringBuilder body = new StringBuilder();

		Reply(String handler) {
			this.handler = handler;
		}

		void fail(String message) {
			code = "1";
			msg = message;
			body.setLength(0);
		}

		void el(String name, String value) {
			body.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append('>');
		}

		void record(String tag, Map<String, String> row, List<String> fields) {
			body.append('<').append(tag).append('>');
			if (fields == null) {
				for (Map.Entry<String, String> e : row.entrySet()) {
					el(e.getKey(), e.getValue());
				}
			} else {
				for (String spec : fields) {
					int eq = spec.indexOf('=');
					String name = eq < 0 ? spec : spec.substring(0, eq);
					String attr = eq < 0 ? spec : spec.substring(eq + 1);
					el(name, row.get(attr));
				}
			}
			body.append("</").append(tag).append('>');
		}

		@Override
		public String toString() {
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><head><service><handler>" + escape(handler)
					+ "</handler><replyCode>" + code + "</replyCode><replyMsg>" + escape(msg)
					+ "</replyMsg></service></head><body><response>" + body + "</response></body></root>";
		}
	}
}
