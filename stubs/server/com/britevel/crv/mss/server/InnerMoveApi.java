/*
 * Stand-in store back-end (see StoreServer): stock sorting inside the store (库内整理) and moves in
 * and out of the back store (出入小库).
 *
 * 库内整理 moves goods between the cells of seed.json ("cells": [{cellNo, stock: {goodsId: qty}}]); its
 * goods query, /api/move/goodsInfo, is the one ShelfOnActivity calls too and is answered by MoveApi.
 * 出入小库: the back store's stock is "inoutStock" {goodsId: qty} (seed-innermove.json); saves add
 * lines {goodsId, inOutType ("1" 入小库, "2" 出小库), qty} to an in/out sheet of "inoutSheets"
 * ({orderNo, editor, status "0" open / "1" audited, items}); the audit puts them into the stock.
 */
package com.britevel.crv.mss.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

class InnerMoveApi {

    static void register(final StoreServer s) {
        // 库内整理：来源货架 -> 目的货架
        s.route("/api/move/save", req -> {
            JsonObject g = s.goods(req.param("goodId"));
            if (g == null) {
                return StoreServer.fail("商品不存在");
            }
            JsonObject from = s.find("cells", "cellNo", req.param("fromCellNo"));
            JsonObject to = s.find("cells", "cellNo", req.param("toCellNo"));
            if (from == null) {
                return StoreServer.fail("来源货架不存在");
            }
            if (to == null) {
                return StoreServer.fail("目的货架不存在");
            }
            if (from == to) {
                return StoreServer.fail("来源货架与目的货架相同");
            }
            BigDecimal qty = ServiceCallApi.qty(req.param("qty"));
            if (qty == null) {
                return StoreServer.fail("数量不合法");
            }
            String goodsId = g.get("goodsId").getAsString();
            BigDecimal left = cellQty(from, goodsId).subtract(qty);
            if (left.signum() < 0) {
                return StoreServer.fail("来源货架库存不足");
            }
            if (left.signum() == 0) {
                from.getAsJsonObject("stock").remove(goodsId);
            } else {
                from.getAsJsonObject("stock").addProperty(goodsId, left);
            }
            to.getAsJsonObject("stock").addProperty(goodsId, cellQty(to, goodsId).add(qty));
            return StoreServer.ok();
        });

        // 出入小库：商品信息，cellArtQty 为小库库存
        s.route("/api/move/inout/goodsInfo", req -> {
            JsonObject g = s.goods(req.param("goodId"));
            if (g == null) {
                return StoreServer.fail("商品不存在");
            }
            JsonObject o = moveGoods(g);
            o.addProperty("cellArtQty", storeQty(s, g.get("goodsId").getAsString()).toPlainString());
            return o;
        });
        // 出入小库：保存明细，单号为空时新建出入单
        s.route("/api/move/inout/save", req -> {
            JsonObject g = s.goods(req.param("goodId"));
            if (g == null) {
                return StoreServer.fail("商品不存在");
            }
            String inOutType = req.param("inOutType");
            if (!"1".equals(inOutType) && !"2".equals(inOutType)) {
                return StoreServer.fail("出入类型不正确");
            }
            BigDecimal qty = ServiceCallApi.qty(req.param("qty"));
            if (qty == null) {
                return StoreServer.fail("数量不合法");
            }
            String goodsId = g.get("goodsId").getAsString();
            if ("2".equals(inOutType) && storeQty(s, goodsId).compareTo(qty) < 0) {
                return StoreServer.fail("小库库存不足");
            }
            JsonObject sheet;
            if (req.param("orderNo").isEmpty()) {
                int seq = s.data.get("inoutSheetSeq").getAsInt() + 1;
                s.data.addProperty("inoutSheetSeq", seq);
                sheet = new JsonObject();
                sheet.addProperty("orderNo", "XK" + String.format("%06d", seq));
                sheet.addProperty("editor", req.param("account"));
                sheet.addProperty("status", "0");
                sheet.add("items", new JsonArray());
                s.list("inoutSheets").add(sheet);
            } else {
                sheet = s.find("inoutSheets", "orderNo", req.param("orderNo"));
                if (sheet == null) {
                    return StoreServer.fail("单号不存在");
                }
                if ("1".equals(sheet.get("status").getAsString())) {
                    return StoreServer.fail("单据已审核");
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("goodsId", goodsId);
            item.addProperty("inOutType", inOutType);
            item.addProperty("qty", qty);
            sheet.getAsJsonArray("items").add(item);
            JsonObject o = StoreServer.ok();
            o.addProperty("orderNo", sheet.get("orderNo").getAsString());
            return o;
        });
        // 出入小库：审核，明细计入小库库存
        s.route("/api/move/inout/audit", req -> {
            JsonObject sheet = s.find("inoutSheets", "orderNo", req.param("orderNo"));
            if (sheet == null) {
                return StoreServer.fail("单号不存在");
            }
            if ("1".equals(sheet.get("status").getAsString())) {
                return StoreServer.fail("单据已审核");
            }
            JsonArray items = sheet.getAsJsonArray("items");
            if (items.size() == 0) {
                return StoreServer.fail("单据没有明细，不能审核");
            }
            Map<String, BigDecimal> after = new LinkedHashMap<>();
            for (JsonElement e : items) {
                JsonObject item = e.getAsJsonObject();
                String goodsId = item.get("goodsId").getAsString();
                BigDecimal qty = item.get("qty").getAsBigDecimal();
                BigDecimal now = after.containsKey(goodsId) ? after.get(goodsId) : storeQty(s, goodsId);
                after.put(goodsId, "1".equals(item.get("inOutType").getAsString()) ? now.add(qty) : now.subtract(qty));
            }
            for (Map.Entry<String, BigDecimal> e : after.entrySet()) {
                if (e.getValue().signum() < 0) {
                    return StoreServer.fail("小库库存不足：" + s.goods(e.getKey()).get("goodsName").getAsString());
                }
            }
            for (Map.Entry<String, BigDecimal> e : after.entrySet()) {
                s.data.getAsJsonObject("inoutStock").addProperty(e.getKey(), e.getValue());
            }
            sheet.addProperty("status", "1");
            sheet.addProperty("auditor", req.param("account"));
            return StoreServer.ok();
        });
    }

    /** Goods flat in the answer, in the shape of bean StockSortGoodBean (flag "Y" included). */
    static JsonObject moveGoods(JsonObject g) {
        JsonObject o = StoreServer.ok();
        o.addProperty("barcode", g.get("barcode").getAsString());
        o.addProperty("goodId", g.get("goodsId").getAsString());
        o.addProperty("goodName", g.get("goodsName").getAsString());
        o.addProperty("allQty", g.get("stock").getAsString());
        return o;
    }

    static BigDecimal cellQty(JsonObject cell, String goodsId) {
        JsonObject stock = cell.getAsJsonObject("stock");
        return stock.has(goodsId) ? stock.get(goodsId).getAsBigDecimal() : BigDecimal.ZERO;
    }

    static BigDecimal storeQty(StoreServer s, String goodsId) {
        JsonObject stock = s.data.getAsJsonObject("inoutStock");
        return stock.has(goodsId) ? stock.get(goodsId).getAsBigDecimal() : BigDecimal.ZERO;
    }
}
