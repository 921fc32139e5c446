/*
 * Stand-in store back-end (see StoreServer): shipping (出货). Sheets come from seed-delivery.json:
 * 调拨出货 deliveryTrncOut (/api/trncOut/*), 本地退货 deliveryReart (/api/reart/*),
 * 返配 deliveryReturnMart (/api/returnMart/*), 异地退货 deliveryRdart with its cases (/api/rdart/*).
 * Each item keeps the quantity saved for it ("qty"); status "0" new, "1" in work, "2" audited.
 */
package com.britevel.crv.mss.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;

class DeliveryApi {

    /** A refusal answered as flag "N" with this message. */
    private static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    static void register(final StoreServer s) {
        // 调拨出货
        route(s, "/api/trncOut/begin", req -> {
            JsonObject sheet = open(s, "deliveryTrncOut", "trncOutNo", req.param("trncOutNo"));
            JsonObject o = begin(sheet);
            o.add("trncType", sheet.get("trncType"));
            o.add("trncOutNo", sheet.get("trncOutNo"));
            o.add("trncInArea", sheet.get("trncInArea"));
            return o;
        });
        route(s, "/api/trncOut/query/goods", req -> {
            JsonObject sheet = sheet(s, "deliveryTrncOut", "trncOutNo", req.param("trncOutNo"));
            JsonObject item = item(s, sheet, req.param("goodId"));
            JsonObject o = line(s, item);
            JsonObject g = s.goods(item.get("goodsId").getAsString());
            o.add("barcode", g.get("barcode"));
            o.add("cate_id", g.get("categoryId"));
            o.add("stockQty", g.get("stock"));
            return o;
        });
        route(s, "/api/trncOut/update/outQty", req -> {
            JsonObject sheet = open(s, "deliveryTrncOut", "trncOutNo", req.param("trncOutNo"));
            return save(sheet, item(s, sheet, req.param("goodId")), req.param("updateQty"));
        });
        route(s, "/api/trncOut/commit", req -> audit(open(s, "deliveryTrncOut", "trncOutNo", req.param("trncOutNo"))));
        route(s, "/api/trncOut/query/orderMsg", req -> summary(s, sheet(s, "deliveryTrncOut", "trncOutNo", req.param("trncOutNo"))));

        // 本地退货作业
        route(s, "/api/reart/begin", req -> {
            JsonObject sheet = open(s, "deliveryReart", "orderNo", req.param("orderNo"));
            JsonObject o = begin(sheet);
            o.add("transType", sheet.get("transType"));
            o.add("venderid", sheet.get("venderid"));
            o.add("vendername", sheet.get("vendername"));
            return o;
        });
        route(s, "/api/reart/search/goodInfo", req -> {
            JsonObject sheet = sheet(s, "deliveryReart", "orderNo", req.param("orderNo"));
            JsonObject item = item(s, sheet, req.param("goodId"));
            JsonObject o = line(s, item);
            JsonObject g = s.goods(item.get("goodsId").getAsString());
            o.add("barcode", g.get("barcode"));
            o.add("omStockQty", g.get("stock"));
            return o;
        });
        route(s, "/api/reart/commit/reartNumber", req -> {
            JsonObject sheet = open(s, "deliveryReart", "orderNo", req.param("orderNo"));
            return save(sheet, item(s, sheet, req.param("goodId")), req.param("reartNumber"));
        });
        route(s, "/api/reart/commit/audit", req -> audit(open(s, "deliveryReart", "orderNo", req.param("orderNo"))));
        route(s, "/api/reart/search/orderMsg", req -> summary(s, sheet(s, "deliveryReart", "orderNo", req.param("orderNo"))));

        // 返配作业：库存为出货暂存区数量 stageQty
        route(s, "/api/returnMart/begin", req -> begin(open(s, "deliveryReturnMart", "orderNo", req.param("orderNo"))));
        route(s, "/api/returnMart/good/query", req -> {
            JsonObject sheet = sheet(s, "deliveryReturnMart", "orderNo", req.param("orderNo"));
            JsonObject item = item(s, sheet, req.param("goodId"));
            JsonObject o = line(s, item);
            o.add("barCode", s.goods(item.get("goodsId").getAsString()).get("barcode"));
            o.add("stockQty", item.get("stageQty"));
            o.add("batchNo", item.get("batchNo"));
            o.add("productDate", item.get("productDate"));
            o.add("inureDate", item.get("inureDate"));
            return o;
        });
        route(s, "/api/returnMart/good/updateQty", req -> {
            JsonObject sheet = open(s, "deliveryReturnMart", "orderNo", req.param("orderNo"));
            JsonObject item = item(s, sheet, req.param("goodId"));
            if (!req.param("batchNo").equals(item.get("batchNo").getAsString())) {
                throw new Refused("批次号不符");
            }
            return save(sheet, item, req.param("qty"));
        });
        route(s, "/api/returnMart/commitAudit", req -> audit(open(s, "deliveryReturnMart", "orderNo", req.param("orderNo"))));

        // 异地退货：按箱记录实退数量，商品的 qty 为各箱之和
        route(s, "/api/rdart/begin", req -> {
            JsonObject sheet = open(s, "deliveryRdart", "orderNo", req.param("orderNo"));
            JsonObject o = begin(sheet);
            o.add("venderID", sheet.get("venderID"));
            o.add("venderName", sheet.get("venderName"));
            StringBuilder caseNos = new StringBuilder();
            for (JsonElement c : sheet.getAsJsonArray("cases")) {
                caseNos.append(caseNos.length() > 0 ? "," : "").append(c.getAsString());
            }
            o.addProperty("caseNos", caseNos.toString());
            return o;
        });
        route(s, "/api/rdart/case/create", req -> {
            JsonObject sheet = open(s, "deliveryRdart", "orderNo", req.param("orderNo"));
            JsonArray cases = sheet.getAsJsonArray("cases");
            String caseNo = String.format("%s-%02d", sheet.get("orderNo").getAsString(), cases.size() + 1);
            cases.add(caseNo);
            return StoreServer.ok("caseNo", new JsonPrimitive(caseNo));
        });
        route(s, "/api/rdart/case/check", req -> {
            caseNo(open(s, "deliveryRdart", "orderNo", req.param("orderNo")), req.param("caseNo"));
            return StoreServer.ok();
        });
        route(s, "/api/rdart/print", req -> print(s, req, "printed"));
        route(s, "/api/rdart/print/lastCase", req -> print(s, req, "lastCase"));
        route(s, "/api/rdart/goods/search", req -> {
            JsonObject sheet = sheet(s, "deliveryRdart", "orderNo", req.param("orderNo"));
            String caseNo = caseNo(sheet, req.param("caseNo"));
            JsonObject item = item(s, sheet, req.param("goodId"));
            JsonObject o = line(s, item);
            JsonObject g = s.goods(item.get("goodsId").getAsString());
            o.add("barCode", g.get("barcode"));
            o.add("stockQty", g.get("stock"));
            o.addProperty("caseQty", fmt(num(cases(item), caseNo)));
            o.add("reason", item.get("reason"));
            return o;
        });
        route(s, "/api/rdart/goods/update/rdartQty", req -> {
            JsonObject sheet = open(s, "deliveryRdart", "orderNo", req.param("orderNo"));
            String caseNo = caseNo(sheet, req.param("caseNo"));
            JsonObject item = item(s, sheet, req.param("goodId"));
            double qty = qty(req.param("rdartQty"));
            double total = num(item, "qty") - num(cases(item), caseNo) + qty;
            if (total > num(item, "askQty")) {
                throw new Refused("实退数量不能大于审批数量");
            }
            cases(item).addProperty(caseNo, fmt(qty));
            item.addProperty("qty", fmt(total));
            sheet.addProperty("status", "1");
            return StoreServer.ok();
        });
        route(s, "/api/rdart/commit", req -> audit(open(s, "deliveryRdart", "orderNo", req.param("orderNo"))));
        route(s, "/api/rdart/query/orderMsg", req -> summary(s, sheet(s, "deliveryRdart", "orderNo", req.param("orderNo"))));
    }

    private static void route(StoreServer s, String path, StoreServer.Api api) {
        s.route(path, req -> {
            try {
                return api.handle(req);
            } catch (Refused e) {
                return StoreServer.fail(e.getMessage());
            }
        });
    }

    private static JsonObject sheet(StoreServer s, String list, String key, String no) {
        JsonObject sheet = s.find(list, key, no.trim());
        if (sheet == null) {
            throw new Refused("单据不存在");
        }
        return sheet;
    }

    /** A sheet that may still be worked on (not audited). */
    private static JsonObject open(StoreServer s, String list, String key, String no) {
        JsonObject sheet = sheet(s, list, key, no);
        if ("2".equals(sheet.get("status").getAsString())) {
            throw new Refused("单据已审核");
        }
        return sheet;
    }

    private static JsonObject begin(JsonObject sheet) {
        sheet.addProperty("status", "1");
        JsonObject o = StoreServer.ok();
        o.addProperty("skuNum", String.valueOf(sheet.getAsJsonArray("items").size()));
        return o;
    }

    /** The sheet's item for a barcode or goods id. */
    private static JsonObject item(StoreServer s, JsonObject sheet, String code) {
        JsonObject g = s.goods(code.trim());
        if (g == null) {
            throw new Refused("商品不存在");
        }
        for (JsonElement e : sheet.getAsJsonArray("items")) {
            if (e.getAsJsonObject().get("goodsId").getAsString().equals(g.get("goodsId").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new Refused("该商品不在此单据中");
    }

    /** What every goods query answers: the goods and the item's asked and saved quantities. */
    private static JsonObject line(StoreServer s, JsonObject item) {
        JsonObject g = s.goods(item.get("goodsId").getAsString());
        JsonObject o = StoreServer.ok();
        o.add("goodId", g.get("goodsId"));
        o.add("goodName", g.get("goodsName"));
        o.add("goodSpec", g.get("spec"));
        o.add("categoryId", g.get("categoryId"));
        o.add("askQty", item.get("askQty"));
        o.addProperty("confirmQty", fmt(num(item, "qty")));
        return o;
    }

    private static JsonObject save(JsonObject sheet, JsonObject item, String value) {
        double qty = qty(value);
        if (qty > num(item, "askQty")) {
            throw new Refused("数量不能大于申请数量");
        }
        item.addProperty("qty", fmt(qty));
        sheet.addProperty("status", "1");
        return StoreServer.ok();
    }

    private static JsonObject audit(JsonObject sheet) {
        for (JsonElement e : sheet.getAsJsonArray("items")) {
            if (num(e.getAsJsonObject(), "qty") > 0) {
                sheet.addProperty("status", "2");
                return StoreServer.ok();
            }
        }
        throw new Refused("单据没有作业数量，不能审核");
    }

    /** 单据汇总：SKU数、已作业SKU数、申请件数、箱数、数量、金额。 */
    private static JsonObject summary(StoreServer s, JsonObject sheet) {
        int checked = 0;
        double asked = 0, cases = 0, qty = 0, amount = 0;
        JsonArray items = sheet.getAsJsonArray("items");
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            JsonObject g = s.goods(item.get("goodsId").getAsString());
            double q = num(item, "qty");
            checked += q > 0 ? 1 : 0;
            asked += num(item, "askQty");
            cases += q / num(g, "packQty");
            qty += q;
            amount += q * num(g, "price");
        }
        JsonObject o = StoreServer.ok();
        o.addProperty("skuNum", String.valueOf(items.size()));
        o.addProperty("checkSkuNum", String.valueOf(checked));
        o.addProperty("sumPQty", fmt(asked));
        o.addProperty("sumCQty", fmt(cases));
        o.addProperty("sumQty", fmt(qty));
        o.addProperty("allAmount", fmt(amount));
        return o;
    }

    private static String caseNo(JsonObject sheet, String caseNo) {
        for (JsonElement c : sheet.getAsJsonArray("cases")) {
            if (c.getAsString().equalsIgnoreCase(caseNo.trim())) {
                return c.getAsString();
            }
        }
        throw new Refused("箱号不存在");
    }

    /** 打印箱标签：记下打印过的箱号（printed）或最后一箱（lastCase）。 */
    private static JsonObject print(StoreServer s, StoreServer.Request req, String key) {
        JsonObject sheet = open(s, "deliveryRdart", "orderNo", req.param("orderNo"));
        String caseNo = caseNo(sheet, req.param("caseNo"));
        if ("lastCase".equals(key)) {
            sheet.addProperty("lastCase", caseNo);
        } else {
            if (!sheet.has("printed")) {
                sheet.add("printed", new JsonArray());
            }
            sheet.getAsJsonArray("printed").add(caseNo);
        }
        return StoreServer.ok();
    }

    private static JsonObject cases(JsonObject item) {
        if (!item.has("cases")) {
            item.add("cases", new JsonObject());
        }
        return item.getAsJsonObject("cases");
    }

    private static double qty(String value) {
        try {
            double d = Double.parseDouble(value.trim());
            if (d >= 0) {
                return d;
            }
        } catch (NumberFormatException e) {
            // below
        }
        throw new Refused("数量格式错误");
    }

    private static double num(JsonObject o, String key) {
        return o.has(key) ? Double.parseDouble(o.get(key).getAsString()) : 0;
    }

    private static String fmt(double d) {
        return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
