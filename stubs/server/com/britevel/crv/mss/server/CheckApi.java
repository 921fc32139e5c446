/*
 * Stand-in store back-end (see StoreServer): stocktaking. Orders and sheets are in seed-check.json:
 * 盘点数据录入 (checkGenOrders, counted by group and cell), 抽盘 (checkSelectOrders, by cell),
 * 生鲜盘点 (checkFreshOrders) and 循环盘点 (checkLoopSheets). Counts saved are added to what was
 * counted before (a negative quantity corrects); a finished cell takes no more counts.
 */
package com.britevel.crv.mss.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;

class CheckApi {

    static void register(final StoreServer s) {
        orderJob(s, "/api/genStockCheck", "checkGenOrders", true);
        orderJob(s, "/api/selectStockCheck", "checkSelectOrders", false);

        // 生鲜盘点：单号与存货地
        s.route("/api/stockcheck/begin", req -> {
            JsonObject order = s.find("checkFreshOrders", "orderNo", req.param("orderNo"));
            if (order == null) {
                return StoreServer.fail("盘点单不存在");
            }
            if (!order.get("placeId").getAsString().equals(req.param("placeId"))) {
                return StoreServer.fail("存货地不符");
            }
            return StoreServer.ok();
        });
        // 生鲜盘点：商品（条码、编码或称重码）
        s.route("/api/stockcheck/getart", req -> {
            JsonObject order = s.find("checkFreshOrders", "orderNo", req.param("orderNo"));
            if (order == null) {
                return StoreServer.fail("盘点单不存在");
            }
            String code = req.param("goodId");
            JsonObject g = s.goods(code);
            String weight = "0";
            if (g == null && code.length() == 13 && code.startsWith("2")) {
                // 称重码：2 + 商品编码(6位) + 重量克数(5位) + 校验位
                g = s.goods(code.substring(1, 7));
                weight = new BigDecimal(code.substring(7, 12)).movePointLeft(3).stripTrailingZeros().toPlainString();
            }
            if (g == null) {
                return StoreServer.fail("商品不存在");
            }
            if (!g.get("fresh").getAsBoolean()) {
                return StoreServer.fail("非生鲜商品");
            }
            JsonObject o = StoreServer.ok();
            o.addProperty("goodName", g.get("goodsName").getAsString());
            o.addProperty("nSpec", g.get("spec").getAsString());
            o.addProperty("goodId", g.get("goodsId").getAsString());
            o.addProperty("barcode", g.get("barcode").getAsString());
            o.addProperty("weight", weight);
            o.addProperty("nAllNum", qty(order.getAsJsonObject("counts"), g.get("goodsId").getAsString()));
            return o;
        });
        // 生鲜盘点：保存数量（累加）
        s.route("/api/stockcheck/upqty", req -> {
            JsonObject order = s.find("checkFreshOrders", "orderNo", req.param("orderNo"));
            if (order == null || !order.get("placeId").getAsString().equals(req.param("placeId"))) {
                return StoreServer.fail("盘点单不存在");
            }
            JsonObject g = s.find("goods", "goodsId", req.param("goodId"));
            if (g == null) {
                return StoreServer.fail("商品不存在");
            }
            return add(order.getAsJsonObject("counts"), req.param("goodId"), req.param("checkNum"));
        });

        // 循环盘点：新建盘点单
        s.route("/api/takeloop/begin", req -> {
            if (s.find("users", "account", req.param("account")) == null) {
                return StoreServer.fail("用户不存在");
            }
            JsonArray sheets = s.list("checkLoopSheets");
            JsonObject sheet = new JsonObject();
            sheet.addProperty("sheetid", String.format("LP%06d", sheets.size() + 1));
            sheet.addProperty("account", req.param("account"));
            sheet.add("goods", new JsonObject());
            sheets.add(sheet);
            return StoreServer.ok("sheetid", sheet.get("sheetid"));
        });
        s.route("/api/takeloop/checkSheetid", req -> s.find("checkLoopSheets", "sheetid", req.param("sheetid")) == null
                ? StoreServer.fail("盘点单不存在") : StoreServer.ok());
        // 循环盘点：商品与已录入的卖场、后仓数量
        s.route("/api/takeloop/getGoodInfo", req -> {
            JsonObject sheet = s.find("checkLoopSheets", "sheetid", req.param("sheetid"));
            if (sheet == null) {
                return StoreServer.fail("盘点单不存在");
            }
            JsonObject g = s.goods(req.param("goodsid"));
            if (g == null) {
                return StoreServer.fail("商品不存在");
            }
            JsonObject saved = sheet.getAsJsonObject("goods").getAsJsonObject(g.get("goodsId").getAsString());
            JsonObject o = StoreServer.ok();
            o.addProperty("reArtBarcode", g.get("barcode").getAsString());
            o.addProperty("goodId", g.get("goodsId").getAsString());
            o.addProperty("goodName", g.get("goodsName").getAsString());
            o.addProperty("loopQty", g.get("stock").getAsString());
            o.addProperty("shopQty", saved == null ? "0" : saved.get("shopQty").getAsString());
            o.addProperty("aftQty", saved == null ? "0" : saved.get("aftQty").getAsString());
            return o;
        });
        // 循环盘点：保存卖场、后仓数量（覆盖）
        s.route("/api/takeloop/save", req -> {
            JsonObject sheet = s.find("checkLoopSheets", "sheetid", req.param("sheetid"));
            if (sheet == null) {
                return StoreServer.fail("盘点单不存在");
            }
            if (s.find("goods", "goodsId", req.param("goodsid")) == null) {
                return StoreServer.fail("商品不存在");
            }
            if (!isNum(req.param("shopQty")) || !isNum(req.param("aftQty"))) {
                return StoreServer.fail("数量格式错误");
            }
            JsonObject saved = new JsonObject();
            saved.addProperty("shopQty", req.param("shopQty"));
            saved.addProperty("aftQty", req.param("aftQty"));
            sheet.getAsJsonObject("goods").add(req.param("goodsid"), saved);
            return StoreServer.ok();
        });
    }

    /**
     * 盘点数据录入（按分组）与抽盘：单号、存货地（分组）、货架、商品、保存数量、完成货架。
     * Counts are keyed "group/cell/goodsId", finished cells "group/cell" (group is empty for 抽盘).
     */
    private static void orderJob(final StoreServer s, String base, final String orders, final boolean byGroup) {
        s.route(base + "/begin/order", req -> {
            JsonObject order = s.find(orders, "orderNo", req.param("orderNo"));
            return order == null ? StoreServer.fail("盘点单不存在") : StoreServer.ok("placeId", order.get("placeId"));
        });
        s.route(base + "/begin/complete", req -> {
            JsonObject order = order(s, orders, req, byGroup);
            return order == null ? error(s, orders, req, byGroup) : StoreServer.ok();
        });
        s.route(base + "/getart/cell", req -> {
            JsonObject order = order(s, orders, req, byGroup);
            if (order == null) {
                return error(s, orders, req, byGroup);
            }
            if (s.find("cells", "cellNo", req.param("cellNo")) == null) {
                return StoreServer.fail("货架不存在");
            }
            if (order.getAsJsonArray("finished").contains(new JsonPrimitive(cell(req)))) {
                return StoreServer.fail("该货架已完成盘点");
            }
            return StoreServer.ok();
        });
        s.route(base + "/getart/barcode", req -> {
            JsonObject order = order(s, orders, req, byGroup);
            if (order == null) {
                return error(s, orders, req, byGroup);
            }
            JsonObject g = s.goods(req.param("barcode"));
            if (g == null) {
                return StoreServer.fail("商品不存在");
            }
            JsonObject o = StoreServer.ok();
            o.addProperty("reArtBarcode", g.get("barcode").getAsString());
            o.addProperty("goodName", g.get("goodsName").getAsString());
            o.addProperty("goodId", g.get("goodsId").getAsString());
            o.addProperty("spec", g.get("spec").getAsString());
            o.addProperty("checkedQty", qty(order.getAsJsonObject("counts"), cell(req) + "/" + g.get("goodsId").getAsString()));
            o.addProperty("amount", "0");
            return o;
        });
        s.route(base + "/upqty/goods", req -> {
            JsonObject order = order(s, orders, req, byGroup);
            if (order == null) {
                return error(s, orders, req, byGroup);
            }
            if (order.getAsJsonArray("finished").contains(new JsonPrimitive(cell(req)))) {
                return StoreServer.fail("该货架已完成盘点");
            }
            if (s.find("goods", "goodsId", req.param("goodId")) == null) {
                return StoreServer.fail("商品不存在");
            }
            return add(order.getAsJsonObject("counts"), cell(req) + "/" + req.param("goodId"), req.param("qty"));
        });
        s.route(base + "/upqty/finish", req -> {
            JsonObject order = order(s, orders, req, byGroup);
            if (order == null) {
                return error(s, orders, req, byGroup);
            }
            if (s.find("cells", "cellNo", req.param("cellNo")) == null) {
                return StoreServer.fail("货架不存在");
            }
            JsonArray finished = order.getAsJsonArray("finished");
            if (!finished.contains(new JsonPrimitive(cell(req)))) {
                finished.add(cell(req));
            }
            return StoreServer.ok();
        });
    }

    /** The order when its number, place (and group) match, else null. */
    private static JsonObject order(StoreServer s, String orders, StoreServer.Request req, boolean byGroup) {
        JsonObject order = s.find(orders, "orderNo", req.param("orderNo"));
        if (order == null || !order.get("placeId").getAsString().equals(req.param("placeId"))) {
            return null;
        }
        if (byGroup && !order.getAsJsonArray("groups").contains(new JsonPrimitive(req.param("groupId")))) {
            return null;
        }
        return order;
    }

    private static JsonObject error(StoreServer s, String orders, StoreServer.Request req, boolean byGroup) {
        JsonObject order = s.find(orders, "orderNo", req.param("orderNo"));
        if (order == null) {
            return StoreServer.fail("盘点单不存在");
        }
        if (!order.get("placeId").getAsString().equals(req.param("placeId"))) {
            return StoreServer.fail("存货地不符");
        }
        return StoreServer.fail("分组号不存在");
    }

    private static String cell(StoreServer.Request req) {
        return req.param("groupId") + "/" + req.param("cellNo").toUpperCase();
    }

    private static String qty(JsonObject counts, String key) {
        return counts.has(key) ? counts.get(key).getAsString() : "0";
    }

    private static JsonObject add(JsonObject counts, String key, String qty) {
        if (!isNum(qty)) {
            return StoreServer.fail("数量格式错误");
        }
        BigDecimal sum = new BigDecimal(qty(counts, key)).add(new BigDecimal(qty.trim()));
        counts.addProperty(key, sum.signum() == 0 ? "0" : sum.stripTrailingZeros().toPlainString());
        return StoreServer.ok();
    }

    private static boolean isNum(String s) {
        return s.trim().matches("-?\\d+(\\.\\d+)?");
    }
}
