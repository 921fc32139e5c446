/*
 * Stand-in store back-end (see StoreServer): shelf-face (排面) work. Seed: seed-shelf.json
 * (shelfRacks: the goods faced on each shelf; shelfGoods: shelf stock, status, position and price
 * version per goods id; shelfTags: shelf price tags; shelfScanTimes: when gap scans are allowed);
 * saves go to shelfRacks, shelfGoods, shelfSupp, shelfOos, shelfTids/shelfTagChecks, shelfOutstock.
 */
package com.britevel.crv.mss.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

class ShelfApi {

    private static final String[] FACING = {"layerNum", "layerTotalQty", "surfaceQty", "shelfDeep", "reporttype"};

    static void register(final StoreServer s) {
        // 排面资料维护：检查货架编码
        s.route("/api/goodsShelves/checkShelfid", req ->
                s.find("shelfRacks", "shelfID", req.param("shelfID")) == null
                        ? StoreServer.fail("货架编码不存在") : StoreServer.ok());
        // 排面资料维护：查询货架上的商品，已陈列则可修改/删除(U)，否则可新增(A)
        s.route("/api/goodsShelves/searchGoods", req -> {
            JsonObject rack = s.find("shelfRacks", "shelfID", req.param("shelfID"));
            JsonObject g = s.goods(req.param("goodId"));
            if (rack == null || g == null) {
                return StoreServer.fail(rack == null ? "货架编码不存在" : "商品不存在");
            }
            String id = g.get("goodsId").getAsString();
            JsonObject facing = facing(rack, id);
            JsonObject o = StoreServer.ok();
            o.addProperty("goodId", id);
            o.addProperty("goodName", g.get("goodsName").getAsString());
            o.addProperty("goodStatus", info(s, id, "goodStatus", "正常"));
            o.addProperty("barcode", g.get("barcode").getAsString());
            o.addProperty("categoryID", g.get("categoryId").getAsString());
            o.addProperty("optType", facing == null ? "A" : "U");
            for (String k : FACING) {
                o.addProperty(k, facing == null ? "" : facing.get(k).getAsString());
            }
            return o;
        });
        // 排面资料维护：新增(A)/修改(U)/删除(D)
        s.route("/api/goodsShelves/saveSheetShelf", req -> {
            JsonObject rack = s.find("shelfRacks", "shelfID", req.param("shelfID"));
            JsonObject g = s.goods(req.param("goodsId"));
            if (rack == null || g == null) {
                return StoreServer.fail(rack == null ? "货架编码不存在" : "商品不存在");
            }
            String id = g.get("goodsId").getAsString();
            JsonObject facing = facing(rack, id);
            String opt = req.param("optType");
            if ("A".equals(opt) && facing != null) {
                return StoreServer.fail("该商品已在此货架");
            }
            if (("U".equals(opt) || "D".equals(opt)) && facing == null) {
                return StoreServer.fail("该商品不在此货架");
            }
            if ("D".equals(opt)) {
                rack.getAsJsonArray("goods").remove(facing);
                return StoreServer.ok();
            }
            if (!"A".equals(opt) && !"U".equals(opt)) {
                return StoreServer.fail("操作类型错误");
            }
            for (int i = 0; i < 4; i++) {
                if (num(req.param(FACING[i])) == null) {
                    return StoreServer.fail("层号、层数、排面数、深度必须是数字");
                }
            }
            if (facing == null) {
                facing = new JsonObject();
                facing.addProperty("goodsId", id);
                rack.getAsJsonArray("goods").add(facing);
            }
            for (String k : FACING) {
                facing.addProperty(k, req.param(k));
            }
            return StoreServer.ok();
        });

        // 排面补货：查询库存、排面容量与建议补货量
        s.route("/api/supp/goodInfo", req -> stockInfo(s, req.param("barcode")));
        // 排面补货：保存补货量
        s.route("/api/supp/saveNumber", req -> {
            JsonObject g = s.goods(req.param("goodId"));
            if (g == null) {
                return StoreServer.fail("商品不存在");
            }
            if (num(req.param("qty")) == null || num(req.param("qty")).signum() <= 0) {
                return StoreServer.fail("补货数量必须大于0");
            }
            JsonObject r = new JsonObject();
            r.addProperty("goodsId", g.get("goodsId").getAsString());
            r.addProperty("qty", req.param("qty"));
            r.addProperty("account", req.param("account"));
            s.list("shelfSupp").add(r);
            return StoreServer.ok();
        });

        // 排面缺货采集：查询
        s.route("/api/suppout/goodInfo", req -> stockInfo(s, req.param("barcode")));
        // 排面缺货采集：保存，同一商品只采集一次
        s.route("/api/suppout/save", req -> {
            JsonObject g = s.goods(req.param("goodId"));
            if (g == null) {
                return StoreServer.fail("商品不存在");
            }
            String id = g.get("goodsId").getAsString();
            if (s.find("shelfOos", "goodsId", id) != null) {
                return StoreServer.fail("该商品已采集缺货");
            }
            JsonObject r = new JsonObject();
            r.addProperty("goodsId", id);
            for (String k : new String[]{"account", "goodsStatus", "prepareInQty", "mallStockGoodNum", "stockSumNum"}) {
                r.addProperty(k, req.param(k));
            }
            s.list("shelfOos").add(r);
            return StoreServer.ok();
        });

        // 价格检查：取本次检查的单号
        s.route("/api/tagcheck/getTid", req -> {
            JsonArray tids = s.list("shelfTids");
            String tid = "TC" + (1001 + tids.size());
            tids.add(tid);
            return StoreServer.ok("tid", new JsonPrimitive(tid));
        });
        // 价格检查：查询商品与其价格版本
        s.route("/api/tagcheck/getGoodInfo", req -> {
            JsonObject g = s.goods(req.param("barcode"));
            if (g == null) {
                return StoreServer.fail("商品不存在");
            }
            String id = g.get("goodsId").getAsString();
            JsonObject o = StoreServer.ok();
            o.addProperty("goodId", id);
            o.addProperty("goodName", g.get("goodsName").getAsString());
            o.addProperty("versionId", info(s, id, "priceVersion", "1"));
            return o;
        });
        // 价格检查：价签(价签码或商品条码)与商品是否一致、价格是否一致(不一致为5001，可确认提交)
        s.route("/api/tagcheck/checkCode", req -> {
            JsonObject g = s.goods(req.param("fristGoodId"));
            JsonObject tag = s.find("shelfTags", "tagCode", req.param("secondGoodId"));
            JsonObject tagGoods = tag != null ? s.goods(tag.get("goodsId").getAsString()) : s.goods(req.param("secondGoodId"));
            if (g == null || tagGoods == null) {
                return StoreServer.fail(g == null ? "商品不存在" : "价签不存在");
            }
            if (g != tagGoods) {
                return StoreServer.fail("价签与商品不符");
            }
            String price = g.get("price").getAsString();
            String tagPrice = tag != null ? tag.get("price").getAsString() : price;
            if (num(tagPrice).compareTo(num(price)) != 0) {
                JsonObject o = StoreServer.fail("5001", "价签价格" + tagPrice + "与系统价格" + price + "不符，是否提交？");
                o.addProperty("rtype", "1");
                return o;
            }
            JsonObject o = StoreServer.ok();
            o.addProperty("rtype", "0");
            return o;
        });
        // 价格检查：提交，同一单号内同一价签只提交一次
        s.route("/api/tagcheck/commit", req -> {
            String tid = req.param("tid");
            if (!s.list("shelfTids").contains(new JsonPrimitive(tid))) {
                return StoreServer.fail("检查单号无效");
            }
            for (JsonElement e : s.list("shelfTagChecks")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("tid").getAsString().equals(tid) && c.get("secondGoodId").getAsString().equals(req.param("secondGoodId"))) {
                    return StoreServer.fail("该价签本次已检查");
                }
            }
            JsonObject r = new JsonObject();
            for (String k : new String[]{"tid", "fristGoodId", "secondGoodId", "currentVersionID", "rtype", "account"}) {
                r.addProperty(k, req.param(k));
            }
            s.list("shelfTagChecks").add(r);
            return StoreServer.ok();
        });

        // 空缺扫描：当前时间是否允许扫描(outstocktype 1 一次，2 二次)，isCorrect 1 为禁止
        s.route("/api/outstock/checkTime", req -> {
            JsonObject t = s.data.getAsJsonObject("shelfScanTimes").getAsJsonObject(req.param("outstocktype"));
            if (t == null) {
                return StoreServer.fail("扫描类型错误");
            }
            String now = new SimpleDateFormat("HH:mm").format(new Date());
            boolean in = now.compareTo(t.get("begin").getAsString()) >= 0 && now.compareTo(t.get("end").getAsString()) < 0;
            return StoreServer.ok("isCorrect", new JsonPrimitive(in ? 0 : 1));
        });
        // 空缺/低库存扫描：查询商品与排面库存(调整后数量)
        s.route("/api/outstock/goodInfo", req -> {
            JsonObject g = s.goods(req.param("goodsid"));
            if (g == null) {
                return StoreServer.fail("商品不存在");
            }
            String id = g.get("goodsId").getAsString();
            JsonObject o = StoreServer.ok();
            o.addProperty("barcode", g.get("barcode").getAsString());
            o.addProperty("goodsid", id);
            o.addProperty("goodName", g.get("goodsName").getAsString());
            o.addProperty("spec", g.get("spec").getAsString());
            o.addProperty("laststock", info(s, id, "shelfStock", "0"));
            return o;
        });
        // 空缺/低库存扫描：保存(stockType 0 空缺一次，3 空缺二次，1 低库存)；一次、低库存的数量即排面库存
        s.route("/api/outstock/save", req -> {
            JsonObject g = s.goods(req.param("goodsid"));
            if (g == null) {
                return StoreServer.fail("商品不存在");
            }
            String id = g.get("goodsId").getAsString();
            String type = req.param("stockType");
            if ("3".equals(type)) {
                boolean first = false;
                for (JsonElement e : s.list("shelfOutstock")) {
                    JsonObject r = e.getAsJsonObject();
                    first |= r.get("goodsid").getAsString().equals(id) && r.get("stockType").getAsString().equals("0");
                }
                if (!first) {
                    return StoreServer.fail("该商品未做空缺一次扫描");
                }
            } else if (num(req.param("qty")) == null || num(req.param("qty")).signum() < 0) {
                return StoreServer.fail("数量格式错误");
            } else {
                shelfGoods(s, id).addProperty("shelfStock", num(req.param("qty")).toPlainString());
            }
            JsonObject r = new JsonObject();
            r.addProperty("goodsid", id);
            for (String k : new String[]{"stockType", "qty", "lastStock", "account"}) {
                r.addProperty(k, req.param(k));
            }
            s.list("shelfOutstock").add(r);
            return StoreServer.ok();
        });
    }

    /** 补货、缺货采集的商品信息：总库存、排面库存、小库库存、排面容量(层数×排面×深)、建议补货量。 */
    private static JsonObject stockInfo(StoreServer s, String code) {
        JsonObject g = s.goods(code);
        if (g == null) {
            return StoreServer.fail("商品不存在");
        }
        String id = g.get("goodsId").getAsString();
        BigDecimal stock = num(g.get("stock").getAsString());
        BigDecimal shelfStock = num(info(s, id, "shelfStock", "0"));
        BigDecimal content = BigDecimal.ZERO;
        StringBuilder racks = new StringBuilder();
        for (JsonElement e : s.list("shelfRacks")) {
            JsonObject f = facing(e.getAsJsonObject(), id);
            if (f != null) {
                content = content.add(num(f.get("layerTotalQty").getAsString())
                        .multiply(num(f.get("surfaceQty").getAsString())).multiply(num(f.get("shelfDeep").getAsString())));
                racks.append(racks.length() > 0 ? "," : "").append(e.getAsJsonObject().get("shelfID").getAsString());
            }
        }
        BigDecimal supplied = BigDecimal.ZERO;
        for (JsonElement e : s.list("shelfSupp")) {
            if (e.getAsJsonObject().get("goodsId").getAsString().equals(id)) {
                supplied = supplied.add(num(e.getAsJsonObject().get("qty").getAsString()));
            }
        }
        BigDecimal small = stock.subtract(shelfStock).max(BigDecimal.ZERO);
        BigDecimal sugg = content.subtract(shelfStock).subtract(supplied).min(small).max(BigDecimal.ZERO);
        JsonObject o = StoreServer.ok();
        o.addProperty("barcodes", g.get("barcode").getAsString());
        o.addProperty("goodName", g.get("goodsName").getAsString());
        o.addProperty("goodId", id);
        o.addProperty("pkNumber", g.get("spec").getAsString());
        o.addProperty("saleShelfNo", racks.toString());
        o.addProperty("position", info(s, id, "position", ""));
        o.addProperty("stockSumNum", stock.toPlainString());
        o.addProperty("mallStockGoodNum", shelfStock.toPlainString());
        o.addProperty("smallStockGoodNum", small.toPlainString());
        o.addProperty("content", content.toPlainString());
        o.addProperty("suggNum", sugg.toPlainString());
        o.addProperty("goodsStatus", info(s, id, "goodStatus", "正常"));
        o.addProperty("prepareInQty", info(s, id, "prepareInQty", "0"));
        return o;
    }

    private static JsonObject facing(JsonObject rack, String goodsId) {
        for (JsonElement e : rack.getAsJsonArray("goods")) {
            if (e.getAsJsonObject().get("goodsId").getAsString().equals(goodsId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject shelfGoods(StoreServer s, String goodsId) {
        JsonObject all = s.data.getAsJsonObject("shelfGoods");
        if (!all.has(goodsId)) {
            all.add(goodsId, new JsonObject());
        }
        return all.getAsJsonObject(goodsId);
    }

    private static String info(StoreServer s, String goodsId, String key, String def) {
        JsonObject o = shelfGoods(s, goodsId);
        return o.has(key) ? o.get(key).getAsString() : def;
    }

    private static BigDecimal num(String v) {
        try {
            return new BigDecimal(v.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
