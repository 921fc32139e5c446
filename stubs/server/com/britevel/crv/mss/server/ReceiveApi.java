/*
 * Stand-in store back-end (see StoreServer): receiving. Sheets are in seed-receive.json:
 * 直送验收 and 验收抽查 (receiveDirectSheets, /api/deliverCheck/*; risk goods reasons in
 * receiveRiskCauses), 调拨验收 (receiveAllotSheets,
 * /api/transCheck/*), 配送验收 (receiveDispatchSheets, /api/ratioCheck/*). A sheet is open
 * (status "0") until audited ("1"); an audited direct sheet can be spot-checked (importType 5),
 * which ends it ("2") or sends it back to acceptance (importType 6). A saved quantity replaces the
 * one saved before; summaries are computed from what was saved. A direct sheet is audited only
 * when each of its risk goods (riskType 1/2) has a quantity saved (else 5002, the goods listed by
 * getrisk); shelf-life goods are refused when expired (5001, taken with overCheck 1) or with less
 * than a third of their shelf life left (5002, taken with a code of receiveEmpowerIds). A sheet or
 * container locked by another user is entered only when the user confirms (importType 4 / 6).
 */
package com.britevel.crv.mss.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ReceiveApi {

    private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");

    static void register(final StoreServer s) {
        direct(s);
        allot(s);
        dispatch(s);
    }

    // ---- 直送验收 / 验收抽查 ----

    private static void direct(final StoreServer s) {
        // 开始验收（importType 4 强制进入被锁定的单，6 重新产生验收单）；抽查（importType 5）
        s.route("/api/deliverCheck/begin", req -> {
            JsonObject sheet = s.find("receiveDirectSheets", "busiNo", req.param("busiNo").trim());
            if (sheet == null) {
                return StoreServer.fail("单号不存在");
            }
            String status = str(sheet, "status");
            if ("5".equals(req.param("importType"))) {
                return "1".equals(status) ? StoreServer.ok() : StoreServer.fail("该单未审核或已抽查,不能抽查");
            }
            if (!"0".equals(status)) {
                return StoreServer.fail("该单已审核");
            }
            String locker = str(sheet, "lockedBy");
            if (!locker.isEmpty() && !locker.equalsIgnoreCase(req.param("account")) && !"4".equals(req.param("importType"))) {
                return StoreServer.fail("5001", "[" + locker + "]正在验收该单,您确定要进入验收?");
            }
            sheet.addProperty("lockedBy", req.param("account"));
            JsonObject o = StoreServer.ok();
            o.addProperty("checkNo", sheet.get("vendorReturn").getAsBoolean() ? "9999" : "YS" + str(sheet, "busiNo"));
            return o;
        });
        // 单据中的商品
        s.route("/api/deliverCheck/getart", req -> {
            JsonObject r = directGoods(s, req, req.param("goodId"));
            if (r.has("flag")) {
                return r;
            }
            JsonObject g = s.goods(str(r, "goodsId"));
            JsonObject o = StoreServer.ok();
            o.addProperty("barcode", str(g, "barcode"));
            o.addProperty("goodName", str(g, "goodsName"));
            o.addProperty("goodId", str(g, "goodsId"));
            o.addProperty("qaDays", str(g, "qaDays"));
            String spec = str(g, "spec");
            if ("5".equals(req.param("importType"))) {
                spec = spec + " 复核数量：" + num(r, "reQty");
            }
            o.addProperty("goodSpec", spec);
            o.addProperty("noHaveQty", dec(num(r, "orderQty").subtract(num(r, "checkQty"))));
            o.addProperty("haveQty", dec(num(r, "checkQty")));
            o.addProperty("batchNo", str(r, "batchNo"));
            o.addProperty("productDate", str(r, "productDate"));
            o.addProperty("inureDate", str(r, "inureDate"));
            o.addProperty("userQa", str(r, "userQa"));
            o.addProperty("riskType", str(r, "riskType"));
            return o;
        });
        // 保存验收数量（散 checkType 1 为个数，整 2 为箱数）；抽查时保存复核数量
        s.route("/api/deliverCheck/upqty", req -> {
            JsonObject r = directGoods(s, req, req.param("goodId"));
            if (r.has("flag")) {
                return r;
            }
            JsonObject sheet = s.find("receiveDirectSheets", "busiNo", req.param("busiNo").trim());
            boolean inspect = "5".equals(req.param("importType"));
            if (!str(sheet, "status").equals(inspect ? "1" : "0")) {
                return StoreServer.fail(inspect ? "该单不在抽查中" : "该单已审核");
            }
            BigDecimal qty = new BigDecimal(req.param("checkNumber").trim());
            if ("2".equals(req.param("checkType"))) {
                qty = qty.multiply(num(s.goods(str(r, "goodsId")), "packQty"));
            }
            if (qty.signum() < 0 || qty.compareTo(num(r, "orderQty")) > 0) {
                return StoreServer.fail("验收数量不能为负或大于订货数量");
            }
            if (!inspect && "1".equals(str(r, "userQa"))) {
                LocalDate today = LocalDate.now();
                long left = ChronoUnit.DAYS.between(today, LocalDate.parse(req.param("inureDate"), YMD));
                boolean over = "1".equals(req.param("overCheck"));
                if (left < 0 || LocalDate.parse(req.param("productDate"), YMD).isAfter(today)) {
                    if (!over) {
                        return StoreServer.fail("5001", "商品不能通过保质期验证,不允许验收");
                    }
                } else if (left * 3 < num(s.goods(str(r, "goodsId")), "qaDays").longValue()) {
                    if (!over) {
                        return StoreServer.fail("5002", "商品临期，需要授权");
                    }
                    if (!s.list("receiveEmpowerIds").contains(new JsonPrimitive(req.param("empowerID")))) {
                        return StoreServer.fail("授权码错误");
                    }
                }
            }
            r.addProperty(inspect ? "reQty" : "checkQty", qty);
            r.addProperty("batchNo", req.param("batchNo"));
            r.addProperty("productDate", req.param("productDate"));
            r.addProperty("inureDate", req.param("inureDate"));
            return StoreServer.ok();
        });
        // 风险商品提交审核
        s.route("/api/deliverCheck/checkrisk", req -> {
            JsonObject r = directGoods(s, req, req.param("artId"));
            if (r.has("flag")) {
                return r;
            }
            if ("0".equals(str(r, "riskType"))) {
                return StoreServer.fail("非风险商品");
            }
            r.addProperty("riskStatus", "1");
            return StoreServer.ok();
        });
        // 单据中未验收的风险商品
        s.route("/api/deliverCheck/getrisk", req -> {
            JsonObject sheet = s.find("receiveDirectSheets", "busiNo", req.param("busiNo").trim());
            if (sheet == null) {
                return StoreServer.fail("单号不存在");
            }
            JsonArray items = new JsonArray();
            for (JsonObject r : risks(sheet)) {
                JsonObject g = s.goods(str(r, "goodsId"));
                JsonObject item = new JsonObject();
                item.addProperty("goodId", str(g, "goodsId"));
                item.addProperty("barcode", str(g, "barcode"));
                item.addProperty("goodName", str(g, "goodsName"));
                item.addProperty("riskType", str(r, "riskType"));
                item.addProperty("status", r.has("riskStatus") ? str(r, "riskStatus") : "0");
                items.add(item);
            }
            JsonObject o = StoreServer.ok("items", items);
            o.addProperty("totals", String.valueOf(items.size()));
            return o;
        });
        // 风险商品原因码
        s.route("/api/search/riskCause", req -> StoreServer.ok("items", s.list("receiveRiskCauses")));
        // 审核（无 importType）；抽查审核（5）；返回复验（6）
        s.route("/api/deliverCheck/commit", req -> {
            JsonObject sheet = s.find("receiveDirectSheets", "busiNo", req.param("busiNo").trim());
            if (sheet == null) {
                return StoreServer.fail("单号不存在");
            }
            String type = req.param("importType");
            if ("5".equals(type) || "6".equals(type)) {
                if (!"1".equals(str(sheet, "status"))) {
                    return StoreServer.fail("该单不在抽查中");
                }
                sheet.addProperty("status", "5".equals(type) ? "2" : "0");
                for (JsonElement e : sheet.getAsJsonArray("goods")) {
                    e.getAsJsonObject().remove("reQty");
                }
                return StoreServer.ok();
            }
            if (!"0".equals(str(sheet, "status"))) {
                return StoreServer.fail("该单已审核");
            }
            if (!risks(sheet).isEmpty()) {
                return StoreServer.fail("5002", "单据中有未审核的风险商品");
            }
            if (sums(s, sheet.getAsJsonArray("goods"), "orderQty", "checkQty").get("sumQty").getAsBigDecimal().signum() == 0) {
                return StoreServer.fail("5003", "没有验收数量,产生验收单失败");
            }
            sheet.addProperty("status", "1");
            sheet.addProperty("lockedBy", "");
            return StoreServer.ok();
        });
        // 验收信息
        s.route("/api/deliverCheck/getCheckMsg", req -> {
            JsonObject sheet = s.find("receiveDirectSheets", "busiNo", req.param("busiNo").trim());
            if (sheet == null) {
                return StoreServer.fail("单号不存在");
            }
            return sums(s, sheet.getAsJsonArray("goods"), "orderQty", "checkQty");
        });
    }

    /** The goods (barcode or id) on the direct sheet busiNo, or a fail answer. */
    private static JsonObject directGoods(StoreServer s, StoreServer.Request req, String code) {
        JsonObject sheet = s.find("receiveDirectSheets", "busiNo", req.param("busiNo").trim());
        if (sheet == null) {
            return StoreServer.fail("单号不存在");
        }
        return onSheet(s, sheet.getAsJsonArray("goods"), code);
    }

    private static JsonObject onSheet(StoreServer s, JsonArray goods, String code) {
        JsonObject g = s.goods(code.trim());
        if (g == null) {
            return StoreServer.fail("商品不存在");
        }
        for (JsonElement e : goods) {
            if (str(e.getAsJsonObject(), "goodsId").equals(str(g, "goodsId"))) {
                return e.getAsJsonObject();
            }
        }
        return StoreServer.fail("该商品不在此单中");
    }

    /** Risk goods (riskType 1 or 2) whose quantity was not saved yet. */
    private static List<JsonObject> risks(JsonObject sheet) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : sheet.getAsJsonArray("goods")) {
            JsonObject r = e.getAsJsonObject();
            if (!"0".equals(str(r, "riskType")) && !r.has("checkQty")) {
                list.add(r);
            }
        }
        return list;
    }

    // ---- 调拨验收 ----

    private static void allot(final StoreServer s) {
        // 开始验收：单据信息
        s.route("/api/transCheck/begin", req -> {
            JsonObject sheet = openAllot(s, req);
            if (sheet.has("flag")) {
                return sheet;
            }
            JsonObject o = StoreServer.ok();
            o.addProperty("busiNo", str(sheet, "busiNo"));
            o.addProperty("skuNumber", String.valueOf(sheet.getAsJsonArray("goods").size()));
            o.addProperty("transType", str(sheet, "transType"));
            o.addProperty("transOut", str(sheet, "transOut"));
            o.addProperty("transIn", str(sheet, "transIn"));
            return o;
        });
        // 单据中的商品
        s.route("/api/transCheck/queryCheckGood", req -> {
            JsonObject sheet = s.find("receiveAllotSheets", "busiNo", req.param("busiNo").trim());
            if (sheet == null) {
                return StoreServer.fail("调拨单不存在");
            }
            JsonObject r = onSheet(s, sheet.getAsJsonArray("goods"), req.param("goodId"));
            if (r.has("flag")) {
                return r;
            }
            JsonObject g = s.goods(str(r, "goodsId"));
            JsonObject o = StoreServer.ok();
            o.addProperty("barcode", str(g, "barcode"));
            o.addProperty("goodName", str(g, "goodsName"));
            o.addProperty("goodId", str(g, "goodsId"));
            o.addProperty("goodSpec", str(g, "spec"));
            o.addProperty("categoryId", str(g, "categoryId"));
            o.addProperty("userQa", str(r, "userQa"));
            o.addProperty("qaDate", str(g, "qaDays"));
            o.addProperty("noHaveQty", dec(num(r, "qty").subtract(num(r, "checkQty"))));
            o.addProperty("haveQty", dec(num(r, "checkQty")));
            o.addProperty("batchNo", str(r, "batchNo"));
            o.addProperty("productDate", dashed(str(r, "productDate")));
            o.addProperty("inureDate", dashed(str(r, "inureDate")));
            return o;
        });
        // 保存验收数量
        s.route("/api/transCheck/updateCheckNumber", req -> {
            JsonObject sheet = openAllot(s, req);
            if (sheet.has("flag")) {
                return sheet;
            }
            JsonObject r = onSheet(s, sheet.getAsJsonArray("goods"), req.param("goodId"));
            if (r.has("flag")) {
                return r;
            }
            BigDecimal qty = new BigDecimal(req.param("checkNumber").trim());
            if (qty.signum() < 0 || qty.compareTo(num(r, "qty")) > 0) {
                return StoreServer.fail("验收数量不能为负或大于调拨数量");
            }
            r.addProperty("checkQty", qty);
            r.addProperty("batchNo", req.param("batchNo"));
            r.addProperty("productDate", req.param("productDate"));
            r.addProperty("inureDate", req.param("inureDate"));
            return StoreServer.ok();
        });
        // 审核
        s.route("/api/transCheck/commit", req -> {
            JsonObject sheet = openAllot(s, req);
            if (sheet.has("flag")) {
                return sheet;
            }
            if (sums(s, sheet.getAsJsonArray("goods"), "qty", "checkQty").get("sumQty").getAsBigDecimal().signum() == 0) {
                return StoreServer.fail("没有验收数量,不能审核");
            }
            sheet.addProperty("status", "1");
            return StoreServer.ok();
        });
        // 验收信息
        s.route("/api/transCheck/getCheckMsg", req -> {
            JsonObject sheet = s.find("receiveAllotSheets", "busiNo", req.param("busiNo").trim());
            if (sheet == null) {
                return StoreServer.fail("调拨单不存在");
            }
            return sums(s, sheet.getAsJsonArray("goods"), "qty", "checkQty");
        });
    }

    /** The open allot sheet busiNo, or a fail answer. */
    private static JsonObject openAllot(StoreServer s, StoreServer.Request req) {
        JsonObject sheet = s.find("receiveAllotSheets", "busiNo", req.param("busiNo").trim());
        if (sheet == null) {
            return StoreServer.fail("调拨单不存在");
        }
        return "0".equals(str(sheet, "status")) ? sheet : StoreServer.fail("该单已审核");
    }

    // ---- 配送验收 ----

    private static void dispatch(final StoreServer s) {
        // 开始验收：容器数
        s.route("/api/ratioCheck/begin", req -> {
            JsonObject sheet = openDispatch(s, req);
            if (sheet.has("flag")) {
                return sheet;
            }
            JsonObject o = StoreServer.ok();
            o.addProperty("busiNo", str(sheet, "busiNo"));
            o.addProperty("containerNumber", String.valueOf(sheet.getAsJsonArray("containers").size()));
            return o;
        });
        // 锁定容器（importType 3 打开，6 强制进入他人锁定的容器，5 放弃），返回品项数与总数量
        s.route("/api/ratioCheck/lockingContainer", req -> {
            Object found = container(s, req);
            if (found instanceof String) {
                return StoreServer.fail((String) found);
            }
            JsonObject c = (JsonObject) found;
            if ("1".equals(str(c, "checkOrNo"))) {
                return StoreServer.fail("该容器已被验收确认,不能再验收");
            }
            String locker = str(c, "lockedBy");
            if ("5".equals(req.param("importType"))) {
                return StoreServer.fail("已放弃验收该容器");
            }
            if (!locker.isEmpty() && !locker.equalsIgnoreCase(req.param("account")) && !"6".equals(req.param("importType"))) {
                return StoreServer.fail("5001", "[" + locker + "]该容器已有用户验收或正在验收,您确定要进入验收");
            }
            c.addProperty("lockedBy", req.param("account"));
            double sum = 0;
            for (Map.Entry<String, JsonElement> e : c.getAsJsonObject("goods").entrySet()) {
                sum += e.getValue().getAsDouble();
            }
            JsonObject o = StoreServer.ok();
            o.addProperty("busiNo", req.param("busiNo"));
            o.addProperty("containerNo", str(c, "containerNo"));
            o.addProperty("itemNum", String.valueOf(c.getAsJsonObject("goods").size()));
            o.addProperty("sumQty", String.valueOf((long) sum));
            o.addProperty("checkOrNo", "0");
            return o;
        });
        // 容器审核
        s.route("/api/ratioCheck/commitContainer", req -> {
            Object found = container(s, req);
            if (found instanceof String) {
                return StoreServer.fail((String) found);
            }
            JsonObject c = (JsonObject) found;
            if ("1".equals(str(c, "checkOrNo"))) {
                return StoreServer.fail("该容器已被验收确认,不能再验收");
            }
            c.addProperty("checkOrNo", "1");
            return StoreServer.ok();
        });
        // 审核：容器都已审核
        s.route("/api/ratioCheck/commit", req -> {
            JsonObject sheet = openDispatch(s, req);
            if (sheet.has("flag")) {
                return sheet;
            }
            for (JsonElement e : sheet.getAsJsonArray("containers")) {
                if (!"1".equals(str(e.getAsJsonObject(), "checkOrNo"))) {
                    return StoreServer.fail("容器" + str(e.getAsJsonObject(), "containerNo") + "未审核");
                }
            }
            sheet.addProperty("status", "1");
            return StoreServer.ok();
        });
        // 验收信息：已审核的容器算作已验收
        s.route("/api/ratioCheck/getCheckMsg", req -> {
            JsonObject sheet = s.find("receiveDispatchSheets", "busiNo", req.param("busiNo").trim());
            if (sheet == null) {
                return StoreServer.fail("配送单不存在");
            }
            JsonArray goods = new JsonArray();
            for (JsonElement e : sheet.getAsJsonArray("containers")) {
                JsonObject c = e.getAsJsonObject();
                for (Map.Entry<String, JsonElement> q : c.getAsJsonObject("goods").entrySet()) {
                    JsonObject r = new JsonObject();
                    r.addProperty("goodsId", q.getKey());
                    r.add("qty", q.getValue());
                    r.add("checkQty", "1".equals(str(c, "checkOrNo")) ? q.getValue() : null);
                    goods.add(r);
                }
            }
            return sums(s, goods, "qty", "checkQty");
        });
    }

    /** The open dispatch sheet busiNo, or a fail answer. */
    private static JsonObject openDispatch(StoreServer s, StoreServer.Request req) {
        JsonObject sheet = s.find("receiveDispatchSheets", "busiNo", req.param("busiNo").trim());
        if (sheet == null) {
            return StoreServer.fail("配送单不存在");
        }
        return "0".equals(str(sheet, "status")) ? sheet : StoreServer.fail("该单已审核");
    }

    /** The container busiNo/containerNo of receiveDispatchSheets, or the error message. */
    private static Object container(StoreServer s, StoreServer.Request req) {
        JsonObject sheet = s.find("receiveDispatchSheets", "busiNo", req.param("busiNo").trim());
        if (sheet == null) {
            return "配送单不存在";
        }
        for (JsonElement e : sheet.getAsJsonArray("containers")) {
            if (str(e.getAsJsonObject(), "containerNo").equalsIgnoreCase(req.param("containerNo").trim())) {
                return e.getAsJsonObject();
            }
        }
        return "容器不存在";
    }

    // ---- 汇总 ----

    /** 总SKU、实验SKU、订货件数、实验件数、实验数量、实验金额 of goods rows {goodsId, ordered, checked}. */
    private static JsonObject sums(StoreServer s, JsonArray rows, String ordered, String checked) {
        Set<String> sku = new LinkedHashSet<>();
        Set<String> checkSku = new LinkedHashSet<>();
        BigDecimal pQty = BigDecimal.ZERO;
        BigDecimal cQty = BigDecimal.ZERO;
        BigDecimal qty = BigDecimal.ZERO;
        BigDecimal amount = BigDecimal.ZERO;
        for (JsonElement e : rows) {
            JsonObject r = e.getAsJsonObject();
            JsonObject g = s.goods(str(r, "goodsId"));
            BigDecimal pack = num(g, "packQty");
            BigDecimal q = num(r, checked);
            sku.add(str(r, "goodsId"));
            if (q.signum() > 0) {
                checkSku.add(str(r, "goodsId"));
            }
            pQty = pQty.add(num(r, ordered).divide(pack, 2, RoundingMode.HALF_UP));
            cQty = cQty.add(q.divide(pack, 2, RoundingMode.HALF_UP));
            qty = qty.add(q);
            amount = amount.add(q.multiply(num(g, "price")));
        }
        JsonObject o = StoreServer.ok();
        o.addProperty("skuNum", String.valueOf(sku.size()));
        o.addProperty("checkSkuNum", String.valueOf(checkSku.size()));
        o.addProperty("sumPQty", dec(pQty));
        o.addProperty("sumCQty", dec(cQty));
        o.addProperty("sumQty", dec(qty));
        o.addProperty("allAmount", amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static BigDecimal num(JsonObject o, String key) {
        return str(o, key).isEmpty() ? BigDecimal.ZERO : new BigDecimal(str(o, key));
    }

    private static String dec(BigDecimal d) {
        return d.signum() == 0 ? "0" : d.stripTrailingZeros().toPlainString();
    }

    /** yyyyMMdd as yyyy-MM-dd (the allot screen strips the dashes). */
    private static String dashed(String ymd) {
        return ymd.length() == 8 ? LocalDate.parse(ymd, YMD).toString() : ymd;
    }
}
