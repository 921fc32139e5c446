/*
 * Stand-in store back-end (see StoreServer): business requests (业务调用), seed in seed-servicecall.json.
 *
 * Request sheets of every kind live in one list, "serviceSheets", each with its type: 3 补货申请单,
 * 4 退货申请单, 7 削价申请单 (/api/sheetId/*, /api/goods/*), 5 报损申请单 (/api/lossAsk/*, flat answers)
 * and 8 生鲜调拨单 (/api/v1/freshChange/*, with its categoryId). A sheet: {sheetId, type, editor,
 * editTime, status ("0" open, "1" audited), items: [{goodsId, qty, ...the saved parameters}]}; a loss
 * sheet also has isFresh. Extra per-goods business figures (sales, DMS...) are in "serviceGoods" keyed
 * by goodsId; reason lists in "serviceReasons" by kind. Single requests (订货/退货/报损申请,
 * /api/invokebo/commit) go to "serviceRequests" and add to the goods' prepareInQty (订货) or
 * prepareOutQty (退货, 报损). Fresh goods' cost and fresh code are in "serviceFreshGoods".
 */
package com.britevel.crv.mss.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

class ServiceCallApi {

    static void register(final StoreServer s) {
        // ---- 补货/退货/削价申请单 ----
        // 新建单据
        s.route("/api/sheetId/create", req -> {
            if (req.param("type").isEmpty()) {
                return StoreServer.fail("单据类型不能为空");
            }
            JsonObject sheet = newSheet(s, req.param("type"), req.param("account"));
            JsonObject data = new JsonObject();
            data.addProperty("newSheetId", sheet.get("sheetId").getAsString());
            return StoreServer.ok("data", data);
        });
        // 未审核的单据列表
        s.route("/api/sheetId/list", req -> {
            JsonArray ids = new JsonArray();
            for (JsonElement e : s.list("serviceSheets")) {
                JsonObject sheet = e.getAsJsonObject();
                if (type(sheet).equals(req.param("type")) && !audited(sheet)) {
                    ids.add(sheet.get("sheetId").getAsString());
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", ids);
            return StoreServer.ok("data", data);
        });
        // 审核
        s.route("/api/sheetId/check", req -> audit(s, req.param("sheetId"), req.param("type"), req.param("account")));
        // 小结：品项数、总数量
        s.route("/api/goods/getSummary", req -> {
            JsonObject sheet = sheet(s, req.param("sheetId"), req.param("type"));
            if (sheet == null) {
                return StoreServer.fail("单据不存在");
            }
            return StoreServer.ok("data", summary(sheet));
        });
        // 单据内查询商品
        s.route("/api/goods/getGoods", req -> {
            JsonObject sheet = sheet(s, req.param("sheetId"), req.param("type"));
            String wrong = openSheetError(sheet);
            if (wrong != null) {
                return StoreServer.fail(wrong);
            }
            JsonObject g = s.goods(req.param("artBarCode"));
            if (g == null) {
                return StoreServer.fail("商品不存在");
            }
            return StoreServer.ok("data", goodsBean(s, g));
        });
        // 保存单据明细（同一商品再次保存则覆盖）
        s.route("/api/goods/sprfAskNewItem", req -> {
            JsonObject sheet = sheet(s, req.param("sheetId"), "");
            String wrong = openSheetError(sheet);
            if (wrong != null) {
                return StoreServer.fail(wrong);
            }
            JsonObject g = s.goods(req.param("goodsId"));
            if (g == null) {
                return StoreServer.fail("商品不存在");
            }
            if (qty(req.param("upQty")) == null) {
                return StoreServer.fail("数量不合法");
            }
            JsonObject item = new JsonObject();
            for (String key : new String[]{"reason", "boType", "retType", "badGoodsType", "advise", "purday"}) {
                if (req.params.containsKey(key)) {
                    item.addProperty(key, req.param(key));
                }
            }
            putItem(sheet, g, req.param("upQty"), item);
            return StoreServer.ok();
        });
        // 订货（补货）原因码
        s.route("/api/search/ordersCause", req -> reasons(s, "orders"));
        s.route("/api/search/salesReturnCause", req -> reasons(s, "salesReturn"));
        s.route("/api/search/lossCause", req -> reasons(s, "loss"));

        // ---- 订货/退货/报损申请（单个商品，平铺的应答） ----
        s.route("/api/search/ordersGoods", req -> goodsInfo(s, req.param("barcode")));
        s.route("/api/search/salesReturnGoods", req -> goodsInfo(s, req.param("barcode")));
        // bussinesType 1 订货, 2 退货, 3 报损
        s.route("/api/invokebo/commit", req -> {
            String type = req.param("bussinesType");
            String kind = type.equals("1") ? "orders" : type.equals("2") ? "salesReturn" : type.equals("3") ? "loss" : null;
            if (kind == null) {
                return StoreServer.fail("业务类型不正确");
            }
            JsonObject g = s.goods(req.param("goodId"));
            if (g == null) {
                return StoreServer.fail("商品不存在");
            }
            if (!hasReason(s, kind, req.param("reason"))) {
                return StoreServer.fail("原因码不存在");
            }
            if (kind.equals("loss") && !hasReason(s, "lossAdvice", req.param("advise"))) {
                return StoreServer.fail("处理意见不存在");
            }
            if (qty(req.param("upqty")) == null) {
                return StoreServer.fail("数量不合法");
            }
            JsonObject r = new JsonObject();
            r.addProperty("goodId", g.get("goodsId").getAsString());
            for (String key : new String[]{"account", "bussinesType", "reason", "upqty", "retType", "badGoodsType", "advise"}) {
                r.addProperty(key, req.param(key));
            }
            s.list("serviceRequests").add(r);
            return StoreServer.ok();
        });

        // ---- 削价申请单（type 7） ----
        s.route("/api/goods/cutPriceGetGoods", req -> {
            JsonObject g = s.goods(req.param("artBarCode"));
            if (g == null) {
                return StoreServer.fail("商品不存在");
            }
            return StoreServer.ok("data", goodsBean(s, g));
        });
        s.route("/api/reasonList", req -> StoreServer.ok("data", s.data.getAsJsonObject("serviceReasons").getAsJsonArray("cutPrice")));
        s.route("/api/goods/cutUpQty", req -> {
            JsonObject sheet = sheet(s, req.param("sheetId"), "7");
            String wrong = openSheetError(sheet);
            if (wrong != null) {
                return StoreServer.fail(wrong);
            }
            JsonObject g = s.goods(req.param("goodsId"));
            if (g == null) {
                return StoreServer.fail("商品不存在");
            }
            BigDecimal cut = qty(req.param("cutPrice"));
            if (cut == null || cut.compareTo(new BigDecimal(g.get("price").getAsString())) >= 0) {
                return StoreServer.fail("拟定价须大于0且低于原价");
            }
            if (!hasReason(s, "cutPrice", req.param("note"))) {
                return StoreServer.fail("原因码不存在");
            }
            if (qty(req.param("upQty")) == null) {
                return StoreServer.fail("数量不合法");
            }
            JsonObject item = new JsonObject();
            item.addProperty("note", req.param("note"));
            item.addProperty("cutPrice", cut.toPlainString());
            item.addProperty("sPrice", g.get("price").getAsString());
            putItem(sheet, g, req.param("upQty"), item);
            return StoreServer.ok();
        });

        // ---- 报损申请单（type 5，平铺的应答） ----
        s.route("/api/lossAsk/addNewSheet", req -> {
            JsonObject sheet = newSheet(s, "5", req.param("account"));
            sheet.addProperty("isFresh", "1".equals(req.param("isFresh")) ? 1 : 0);
            JsonObject o = StoreServer.ok();
            o.addProperty("sheetid", sheet.get("sheetId").getAsString());
            return o;
        });
        s.route("/api/lossAsk/sheetList", req -> {
            JsonArray items = new JsonArray();
            for (JsonElement e : s.list("serviceSheets")) {
                JsonObject sheet = e.getAsJsonObject();
                if ("5".equals(type(sheet)) && !audited(sheet)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("editor", sheet.get("editor").getAsString());
                    o.addProperty("sheetid", sheet.get("sheetId").getAsString());
                    o.addProperty("edittime", sheet.get("editTime").getAsString());
                    items.add(o);
                }
            }
            return StoreServer.ok("items", items);
        });
        s.route("/api/lossAsk/isFreshSheet", req -> {
            JsonObject sheet = sheet(s, req.param("sheetid"), "5");
            String wrong = openSheetError(sheet);
            if (wrong != null) {
                return StoreServer.fail(wrong);
            }
            int fresh = sheet.get("isFresh").getAsInt();
            JsonObject o = StoreServer.ok();
            o.addProperty("isFresh", fresh);
            o.addProperty("canMinusStock", fresh == 1 ? "1" : "0");
            return o;
        });
        s.route("/api/lossAsk/getGoodInfo", req -> {
            String wrong = openSheetError(sheet(s, req.param("sheetid"), "5"));
            if (wrong != null) {
                return StoreServer.fail(wrong);
            }
            JsonObject g = s.goods(req.param("goodsid"));
            if (g == null) {
                return StoreServer.fail("商品不存在");
            }
            JsonObject o = flatGoods(s, g);
            o.addProperty("isFreshGoods", g.get("fresh").getAsBoolean() ? 1 : 0);
            o.addProperty("canEdit", "1");
            o.addProperty("weight", "");
            return o;
        });
        s.route("/api/lossAsk/addItem", req -> {
            JsonObject sheet = sheet(s, req.param("sheetid"), "5");
            String wrong = openSheetError(sheet);
            if (wrong != null) {
                return StoreServer.fail(wrong);
            }
            JsonObject g = s.goods(req.param("goodsid"));
            if (g == null) {
                return StoreServer.fail("商品不存在");
            }
            if (!hasReason(s, "loss", req.param("reason"))) {
                return StoreServer.fail("原因码不存在");
            }
            if (!hasReason(s, "lossAdvice", req.param("advise"))) {
                return StoreServer.fail("处理意见不存在");
            }
            if (qty(req.param("qty")) == null) {
                return StoreServer.fail("数量不合法");
            }
            JsonObject item = new JsonObject();
            item.addProperty("reason", req.param("reason"));
            item.addProperty("advise", req.param("advise"));
            putItem(sheet, g, req.param("qty"), item);
            return StoreServer.ok();
        });
        s.route("/api/lossAsk/summaryData", req -> {
            JsonObject sheet = sheet(s, req.param("sheetid"), req.param("type"));
            if (sheet == null) {
                return StoreServer.fail("单据不存在");
            }
            JsonObject o = StoreServer.ok();
            for (java.util.Map.Entry<String, JsonElement> e : summary(sheet).entrySet()) {
                o.add(e.getKey(), e.getValue());
            }
            return o;
        });
        s.route("/api/lossAsk/reason", req -> reasons(s, "loss"));
        s.route("/api/lossAsk/procAdvice", req -> reasons(s, "lossAdvice"));
        s.route("/api/lossAsk/commit", req -> audit(s, req.param("sheetid"), "5", req.param("account")));

        // ---- 生鲜调拨单（type 8，按大类） ----
        s.route("/api/v1/freshChange/categoryList", req -> StoreServer.ok("data", s.list("serviceFreshCategories")));
        s.route("/api/v1/freshChange/create", req -> {
            if (s.find("serviceFreshCategories", "categoryId", req.param("categoryId")) == null) {
                return StoreServer.fail("大类不存在");
            }
            JsonObject sheet = newSheet(s, "8", req.param("account"));
            sheet.addProperty("categoryId", req.param("categoryId"));
            JsonObject data = new JsonObject();
            data.addProperty("newSheetId", sheet.get("sheetId").getAsString());
            return StoreServer.ok("data", data);
        });
        // 本人未审核的调拨单
        s.route("/api/v1/freshChange/list", req -> {
            JsonArray ids = new JsonArray();
            for (JsonElement e : s.list("serviceSheets")) {
                JsonObject sheet = e.getAsJsonObject();
                if ("8".equals(type(sheet)) && !audited(sheet) && sheet.get("editor").getAsString().equals(req.param("account"))) {
                    ids.add(sheet.get("sheetId").getAsString());
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", ids);
            return StoreServer.ok("data", data);
        });
        s.route("/api/v1/freshChange/delete", req -> {
            JsonObject sheet = sheet(s, req.param("sheetId"), "8");
            String wrong = openSheetError(sheet);
            if (wrong != null) {
                return StoreServer.fail(wrong);
            }
            s.list("serviceSheets").remove(sheet);
            return StoreServer.ok();
        });
        s.route("/api/v1/freshChange/queryInfo", req -> {
            JsonObject sheet = sheet(s, req.param("sheetId"), "8");
            JsonObject g = s.goods(req.param("goodsId"));
            String wrong = freshError(sheet, g);
            if (wrong != null) {
                return StoreServer.fail(wrong);
            }
            JsonObject line = line(sheet, g);
            JsonObject fresh = s.data.getAsJsonObject("serviceFreshGoods").getAsJsonObject(g.get("goodsId").getAsString());
            JsonObject d = new JsonObject();
            d.addProperty("strReArtBarcode", g.get("barcode").getAsString());
            d.addProperty("nGoodId", g.get("goodsId").getAsString());
            d.addProperty("strGoodName", g.get("goodsName").getAsString());
            d.addProperty("nCategoryId", g.get("categoryId").getAsString());
            d.addProperty("strCategoryName", g.get("categoryName").getAsString());
            d.addProperty("nUintName", g.get("unit").getAsString());
            d.addProperty("nCost", fresh.get("cost").getAsString());
            d.addProperty("nPrice", g.get("price").getAsString());
            d.addProperty("nStockQty", g.get("stock").getAsString());
            d.addProperty("nChangeGoodsid", fresh.get("changeGoodsId").getAsString());
            d.addProperty("nitemQty", line == null ? "0" : line.get("qty").getAsString());
            d.addProperty("weight", "0");
            return StoreServer.ok("data", d);
        });
        // 保存调拨数量：同一商品累加，合计不超过库存
        s.route("/api/v1/freshChange/save", req -> {
            JsonObject sheet = sheet(s, req.param("sheetId"), "8");
            JsonObject g = s.goods(req.param("goodsId"));
            String wrong = freshError(sheet, g);
            if (wrong != null) {
                return StoreServer.fail(wrong);
            }
            BigDecimal up = qty(req.param("upQty"));
            if (up == null) {
                return StoreServer.fail("数量不合法");
            }
            JsonObject line = line(sheet, g);
            BigDecimal total = line == null ? up : up.add(new BigDecimal(line.get("qty").getAsString()));
            if (total.compareTo(new BigDecimal(g.get("stock").getAsString())) > 0) {
                return StoreServer.fail("调拨数量超过库存");
            }
            JsonObject fresh = s.data.getAsJsonObject("serviceFreshGoods").getAsJsonObject(g.get("goodsId").getAsString());
            JsonObject item = new JsonObject();
            item.addProperty("cost", fresh.get("cost").getAsString());
            item.addProperty("changeGoodsId", req.param("changeGoodsId"));
            putItem(sheet, g, total.stripTrailingZeros().toPlainString(), item);
            return StoreServer.ok();
        });
        // 单据明细：数量、进价、进价金额
        s.route("/api/v1/freshChange/finished", req -> {
            JsonObject sheet = sheet(s, req.param("sheetId"), "8");
            if (sheet == null) {
                return StoreServer.fail("单据不存在");
            }
            JsonArray data = new JsonArray();
            for (JsonElement e : sheet.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                BigDecimal q = new BigDecimal(item.get("qty").getAsString());
                BigDecimal cost = new BigDecimal(item.get("cost").getAsString());
                JsonObject o = new JsonObject();
                o.addProperty("sheetId", sheet.get("sheetId").getAsString());
                o.addProperty("goodsId", item.get("goodsId").getAsString());
                o.addProperty("goodsName", s.goods(item.get("goodsId").getAsString()).get("goodsName").getAsString());
                o.addProperty("qty", item.get("qty").getAsString());
                o.addProperty("cost", item.get("cost").getAsString());
                o.addProperty("costValue", q.multiply(cost).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
                o.addProperty("changeGoodsId", item.get("changeGoodsId").getAsString());
                data.add(o);
            }
            return StoreServer.ok("data", data);
        });
        // 审核：调入部门与防损部授权码
        s.route("/api/v1/freshChange/examine", req -> {
            JsonObject codes = s.data.getAsJsonObject("serviceFreshPowerCodes");
            for (String key : new String[]{"departPowerCode", "lossPrePowerCode"}) {
                if (!codes.get(key).getAsString().equals(req.param(key))) {
                    return StoreServer.fail(key.startsWith("depart") ? "调入部门授权码错误" : "防损部授权码错误");
                }
            }
            return audit(s, req.param("sheetId"), "8", req.param("account"));
        });
    }

    // ---- sheets ----

    static JsonObject newSheet(StoreServer s, String type, String account) {
        int seq = s.data.get("serviceSheetSeq").getAsInt() + 1;
        s.data.addProperty("serviceSheetSeq", seq);
        JsonObject sheet = new JsonObject();
        sheet.addProperty("sheetId", type + String.format("%06d", seq));
        sheet.addProperty("type", type);
        sheet.addProperty("editor", account);
        sheet.addProperty("editTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        sheet.addProperty("status", "0");
        sheet.add("items", new JsonArray());
        s.list("serviceSheets").add(sheet);
        return sheet;
    }

    /** The sheet with this id (and this type, when given), or null. */
    static JsonObject sheet(StoreServer s, String sheetId, String type) {
        JsonObject sheet = s.find("serviceSheets", "sheetId", sheetId);
        if (sheet == null || (!type.isEmpty() && !type.equals(type(sheet)))) {
            return null;
        }
        return sheet;
    }

    static String type(JsonObject sheet) {
        return sheet.get("type").getAsString();
    }

    static boolean audited(JsonObject sheet) {
        return "1".equals(sheet.get("status").getAsString());
    }

    /** Why lines can't be added to this sheet, or null. */
    static String openSheetError(JsonObject sheet) {
        if (sheet == null) {
            return "单据不存在";
        }
        return audited(sheet) ? "单据已审核" : null;
    }

    static JsonObject audit(StoreServer s, String sheetId, String type, String account) {
        JsonObject sheet = sheet(s, sheetId, type);
        String wrong = openSheetError(sheet);
        if (wrong != null) {
            return StoreServer.fail(wrong);
        }
        if (sheet.getAsJsonArray("items").size() == 0) {
            return StoreServer.fail("单据没有明细，不能审核");
        }
        sheet.addProperty("status", "1");
        sheet.addProperty("auditor", account);
        return StoreServer.ok();
    }

    /** Adds a line for the goods, or replaces the goods' line. */
    static void putItem(JsonObject sheet, JsonObject g, String qty, JsonObject item) {
        String goodsId = g.get("goodsId").getAsString();
        JsonArray items = sheet.getAsJsonArray("items");
        for (int i = items.size() - 1; i >= 0; i--) {
            if (goodsId.equals(items.get(i).getAsJsonObject().get("goodsId").getAsString())) {
                items.remove(i);
            }
        }
        item.addProperty("goodsId", goodsId);
        item.addProperty("qty", qty);
        items.add(item);
    }

    /** {species, allQty} of a sheet's lines. */
    static JsonObject summary(JsonObject sheet) {
        BigDecimal all = BigDecimal.ZERO;
        JsonArray items = sheet.getAsJsonArray("items");
        for (JsonElement e : items) {
            all = all.add(new BigDecimal(e.getAsJsonObject().get("qty").getAsString()));
        }
        JsonObject o = new JsonObject();
        o.addProperty("species", String.valueOf(items.size()));
        o.addProperty("allQty", all.stripTrailingZeros().toPlainString());
        return o;
    }

    /** A positive number, or null. */
    static BigDecimal qty(String text) {
        try {
            BigDecimal q = new BigDecimal(text.trim());
            return q.signum() > 0 ? q : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static boolean hasReason(StoreServer s, String kind, String code) {
        for (JsonElement e : s.data.getAsJsonObject("serviceReasons").getAsJsonArray(kind)) {
            if (e.getAsJsonObject().get("fieldvalue").getAsString().equals(code)) {
                return true;
            }
        }
        return false;
    }

    /** The goods' line on the sheet, or null. */
    static JsonObject line(JsonObject sheet, JsonObject g) {
        for (JsonElement e : sheet.getAsJsonArray("items")) {
            if (e.getAsJsonObject().get("goodsId").getAsString().equals(g.get("goodsId").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Why the goods can't go on this fresh-transfer sheet, or null. */
    static String freshError(JsonObject sheet, JsonObject g) {
        String wrong = openSheetError(sheet);
        if (wrong != null) {
            return wrong;
        }
        if (g == null) {
            return "商品不存在";
        }
        return g.get("fresh").getAsBoolean() ? null : "非生鲜商品不能调拨";
    }

    static JsonObject reasons(StoreServer s, String kind) {
        return StoreServer.ok("items", s.data.getAsJsonObject("serviceReasons").getAsJsonArray(kind));
    }

    // ---- goods ----

    /**
     * A business figure of the goods from "serviceGoods", "0" when there is none; prepareInQty and
     * prepareOutQty add the requests saved since (订货 in, 退货/报损 out).
     */
    static String extra(StoreServer s, JsonObject g, String key) {
        JsonObject all = s.data.getAsJsonObject("serviceGoods");
        JsonObject one = all == null ? null : all.getAsJsonObject(g.get("goodsId").getAsString());
        String value = one != null && one.has(key) ? one.get(key).getAsString() : "0";
        if (!key.equals("prepareInQty") && !key.equals("prepareOutQty")) {
            return value;
        }
        BigDecimal sum = new BigDecimal(value);
        for (JsonElement e : s.list("serviceRequests")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("goodId").getAsString().equals(g.get("goodsId").getAsString())
                    && "1".equals(r.get("bussinesType").getAsString()) == key.equals("prepareInQty")) {
                sum = sum.add(new BigDecimal(r.get("upqty").getAsString().trim()));
            }
        }
        return sum.stripTrailingZeros().toPlainString();
    }

    /** Goods in the shape of bean GoodsBean (data of /api/goods/getGoods). */
    static JsonObject goodsBean(StoreServer s, JsonObject g) {
        JsonObject o = new JsonObject();
        o.addProperty("goodsId", g.get("goodsId").getAsString());
        o.addProperty("goodsName", g.get("goodsName").getAsString());
        o.addProperty("barcode", g.get("barcode").getAsString());
        o.addProperty("categoryId", g.get("categoryId").getAsString());
        o.addProperty("price", g.get("price").getAsString());
        o.addProperty("vender", g.get("vendorName").getAsString());
        o.addProperty("allQty", g.get("stock").getAsString());
        o.addProperty("cellNo", g.get("shelfNo").getAsString());
        o.addProperty("pKNumber", g.get("packQty").getAsString());
        o.addProperty("isFreshGoods", g.get("fresh").getAsBoolean() ? "1" : "0");
        for (String key : new String[]{"lackDays", "prodArea", "dms", "prepareOutQty", "prepareInQty", "todaySaleQty",
                "threeSaleQty", "oneWeekQty", "fourWeekQty", "locateInfo", "sumStock", "outOrderDate", "purday"}) {
            o.addProperty(key, extra(s, g, key));
        }
        return o;
    }

    static JsonObject goodsInfo(StoreServer s, String barcode) {
        JsonObject g = s.goods(barcode);
        return g == null ? StoreServer.fail("商品不存在") : flatGoods(s, g);
    }

    /** Goods flat in the answer, in the shape of bean OrderBackInfoBean (flag "Y" included). */
    static JsonObject flatGoods(StoreServer s, JsonObject g) {
        JsonObject o = StoreServer.ok();
        o.addProperty("reArtBarcode", g.get("barcode").getAsString());
        o.addProperty("goodId", g.get("goodsId").getAsString());
        o.addProperty("goodName", g.get("goodsName").getAsString());
        o.addProperty("pkNumber", g.get("packQty").getAsString());
        o.addProperty("allQty", g.get("stock").getAsString());
        o.addProperty("vender", g.get("vendorName").getAsString());
        o.addProperty("cellNo", g.get("shelfNo").getAsString());
        o.addProperty("categoryId", g.get("categoryId").getAsString());
        o.addProperty("outOrderDat", extra(s, g, "outOrderDate"));
        o.addProperty("toDaySaleQty", extra(s, g, "todaySaleQty"));
        for (String key : new String[]{"lackDays", "prodArea", "prepareOutQty", "prepareInQty", "dms", "threeSaleQty",
                "oneWeekQty", "fourWeekQty", "locateInfo", "sumStock"}) {
            o.addProperty(key, extra(s, g, key));
        }
        return o;
    }
}
