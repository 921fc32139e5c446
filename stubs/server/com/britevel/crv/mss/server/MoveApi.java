/*
 * Stand-in store back-end (see StoreServer): moves, shelf on/off and RPP.
 *
 * Stock lives in the shared seed's cells (cellNo -> stock per goodsId); the back store area
 * (进货区) and the per-goods shelf data are in seed-move.json (move_goods, keyed by goodsId).
 * Planned-move orders (move_planOrders) list lines: goods, from cell, asked and moved quantity.
 * RPP: the shop's shelf modules (move_rppModules), goods facing sizes (move_rppGoods) and the
 * saved mapping (move_rppMappings).
 */
package com.britevel.crv.mss.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Iterator;
import java.util.Map;

class MoveApi {

    static void register(final StoreServer s) {
        // 计划移库-开始：校验单号
        s.route("/api/planMove/order", req -> {
            JsonObject order = s.find("move_planOrders", "orderNo", req.param("orderNo"));
            String error = orderError(order);
            return error != null ? StoreServer.fail(error) : StoreServer.ok();
        });
        // 计划移库-来源货架+条码：商品、货架库存、请求量（未移数量）
        s.route("/api/planMove/from", req -> {
            JsonObject order = s.find("move_planOrders", "orderNo", req.param("orderNo"));
            String error = orderError(order);
            if (error != null) {
                return StoreServer.fail(error);
            }
            JsonObject g = s.goods(req.param("barcode"));
            JsonObject from = cell(s, req.param("fromShelfId"));
            if (g == null) {
                return StoreServer.fail("商品不存在");
            } else if (from == null) {
                return StoreServer.fail("来源货架不存在");
            }
            JsonObject line = line(order, id(g), from.get("cellNo").getAsString());
            return line == null ? StoreServer.fail("该商品不在单据的来源货架上") : planInfo(g, from, line);
        });
        // 计划移库-目的货架：校验后同上
        s.route("/api/planMove/to", req -> {
            JsonObject order = s.find("move_planOrders", "orderNo", req.param("orderNo"));
            String error = orderError(order);
            if (error != null) {
                return StoreServer.fail(error);
            }
            JsonObject g = s.goods(req.param("goodsId"));
            JsonObject from = cell(s, req.param("fromShelfId"));
            JsonObject to = cell(s, req.param("toShelfId"));
            if (g == null) {
                return StoreServer.fail("商品不存在");
            } else if (from == null) {
                return StoreServer.fail("来源货架不存在");
            } else if (to == null) {
                return StoreServer.fail("目的货架不存在");
            } else if (from == to) {
                return StoreServer.fail("来源货架与目的货架不能相同");
            }
            JsonObject line = line(order, id(g), from.get("cellNo").getAsString());
            return line == null ? StoreServer.fail("该商品不在单据的来源货架上") : planInfo(g, from, line);
        });
        // 计划移库-保存：按单据行的来源货架移到目的货架
        s.route("/api/planMove/save", req -> {
            JsonObject order = s.find("move_planOrders", "orderNo", req.param("orderNo"));
            String error = orderError(order);
            if (error != null) {
                return StoreServer.fail(error);
            }
            JsonObject g = s.goods(req.param("goodsId"));
            JsonObject to = cell(s, req.param("toShelfId"));
            double qty = num(req.param("qty"));
            JsonObject line = g == null ? null : line(order, id(g), null);
            if (line == null) {
                return StoreServer.fail("单据中没有该商品");
            } else if (to == null) {
                return StoreServer.fail("目的货架不存在");
            } else if (!(qty > 0)) {
                return StoreServer.fail("数量必须大于0");
            }
            JsonObject from = cell(s, line.get("fromCellNo").getAsString());
            if (qty > line.get("askQty").getAsDouble() - line.get("movedQty").getAsDouble()) {
                return StoreServer.fail("数量不能大于请求量");
            } else if (qty > stock(from, id(g))) {
                return StoreServer.fail("来源货架库存不足");
            }
            addStock(from, id(g), -qty);
            addStock(to, id(g), qty);
            line.addProperty("movedQty", line.get("movedQty").getAsDouble() + qty);
            return StoreServer.ok();
        });
        // 计划移库-审核：有移库记录的单据审核后关闭
        s.route("/api/planMove/audit", req -> {
            JsonObject order = s.find("move_planOrders", "orderNo", req.param("orderNo"));
            String error = orderError(order);
            if (error != null) {
                return StoreServer.fail(error);
            }
            double moved = 0;
            for (JsonElement e : order.getAsJsonArray("lines")) {
                moved += e.getAsJsonObject().get("movedQty").getAsDouble();
            }
            if (moved == 0) {
                return StoreServer.fail("该单据没有移库记录");
            }
            order.addProperty("status", "1");
            return StoreServer.ok();
        });
        // 整货位移库：来源货架全部库存移到目的货架
        s.route("/api/move/cell", req -> {
            JsonObject from = cell(s, req.param("fromCellNo"));
            JsonObject to = cell(s, req.param("toCellNo"));
            if (from == null) {
                return StoreServer.fail("来源货架不存在");
            } else if (to == null) {
                return StoreServer.fail("目的货架不存在");
            } else if (from == to) {
                return StoreServer.fail("来源货架与目的货架不能相同");
            }
            JsonObject stock = from.getAsJsonObject("stock");
            boolean any = false;
            for (Iterator<Map.Entry<String, JsonElement>> it = stock.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, JsonElement> e = it.next();
                if (e.getValue().getAsDouble() > 0) {
                    addStock(to, e.getKey(), e.getValue().getAsDouble());
                    any = true;
                }
                it.remove();
            }
            return any ? StoreServer.ok() : StoreServer.fail("来源货架没有库存");
        });
        // 上架-商品信息：进货区库存、建议货位（含规格）、保质期管理
        s.route("/api/move/goodsInfo", req -> {
            JsonObject g = s.goods(req.param("goodId"));
            if (g == null) {
                return StoreServer.fail("商品不存在");
            }
            JsonObject x = extra(s, id(g));
            JsonObject o = goodsInfo(g, x);
            o.addProperty("allQty", text(x.get("backQty").getAsDouble()));
            o.addProperty("suggCellNo", "建议货位:" + str(x, "saleCellNo") + " 规格:" + g.get("packQty").getAsString()
                    + "类别:" + g.get("categoryName").getAsString());
            o.addProperty("useQA", str(x, "useQA"));
            o.addProperty("qaDays", g.get("qaDays").getAsString());
            o.addProperty("batchNo", str(x, "batchNo"));
            String productDate = str(x, "productDate");
            o.addProperty("productDate", productDate);
            o.addProperty("inureDate", productDate.isEmpty() ? "" : LocalDate.parse(productDate, DateTimeFormatter.BASIC_ISO_DATE)
                    .plusDays(g.get("qaDays").getAsLong()).format(DateTimeFormatter.BASIC_ISO_DATE));
            return o;
        });
        // 上架-保存：进货区 -> 目的货位；储区有多个储位时首次提交（10）返回 5001
        s.route("/api/move/save/putaway", req -> {
            JsonObject g = s.goods(req.param("goodId"));
            JsonObject to = cell(s, req.param("toCellNo"));
            double qty = num(req.param("qty"));
            if (g == null) {
                return StoreServer.fail("商品不存在");
            } else if (to == null) {
                return StoreServer.fail("目的货位不存在");
            } else if (!(qty > 0)) {
                return StoreServer.fail("数量必须大于0");
            }
            JsonObject x = extra(s, id(g));
            if (qty > x.get("backQty").getAsDouble()) {
                return StoreServer.fail("进货区库存不足");
            }
            String cellNo = to.get("cellNo").getAsString();
            int inZone = 0;
            for (JsonElement e : s.list("cells")) {
                inZone += e.getAsJsonObject().get("cellNo").getAsString().startsWith(cellNo.substring(0, 3)) ? 1 : 0;
            }
            if ("10".equals(req.param("buinesType")) && inZone > 1) {
                return StoreServer.fail("5001", "目的货架所在储区有多个储位");
            }
            if ("1".equals(req.param("useQA"))) {
                x.addProperty("batchNo", req.param("batchNo"));
                x.addProperty("productDate", req.param("productDate"));
            }
            x.addProperty("backQty", x.get("backQty").getAsDouble() - qty);
            addStock(to, id(g), qty);
            return StoreServer.ok();
        });
        // 下架-商品信息：总库存、货位数量（填了货位时）
        s.route("/api/move/goodsInfo/offTheShelf", req -> {
            JsonObject g = s.goods(req.param("goodId"));
            if (g == null) {
                return StoreServer.fail("商品不存在");
            }
            JsonObject x = extra(s, id(g));
            JsonObject o = goodsInfo(g, x);
            if (!req.param("cellNo").isEmpty()) {
                JsonObject c = cell(s, req.param("cellNo"));
                if (c == null) {
                    return StoreServer.fail("货位不存在");
                } else if (stock(c, id(g)) <= 0) {
                    return StoreServer.fail("该货位没有此商品");
                }
                o.addProperty("cellArtQty", text(stock(c, id(g))));
            }
            double all = x.get("backQty").getAsDouble();
            for (JsonElement e : s.list("cells")) {
                all += stock(e.getAsJsonObject(), id(g));
            }
            o.addProperty("allQty", text(all));
            o.addProperty("reFlag", g.get("returnFlag").getAsString());
            return o;
        });
        // 下架-保存：来源货位 -> 进货区
        s.route("/api/move/save/offTheShelf", req -> {
            JsonObject g = s.goods(req.param("goodId"));
            JsonObject from = cell(s, req.param("fromCellNo"));
            double qty = num(req.param("qty"));
            if (g == null) {
                return StoreServer.fail("商品不存在");
            } else if (from == null) {
                return StoreServer.fail("来源货位不存在");
            } else if (!(qty > 0)) {
                return StoreServer.fail("数量必须大于0");
            } else if (qty > stock(from, id(g))) {
                return StoreServer.fail("下架数量大于货位库存");
            }
            JsonObject x = extra(s, id(g));
            addStock(from, id(g), -qty);
            x.addProperty("backQty", x.get("backQty").getAsDouble() + qty);
            return StoreServer.ok();
        });
        // RPP-门店编号
        s.route("/api/rpp/query/shopid", req -> {
            JsonObject o = StoreServer.ok();
            o.addProperty("shopid", s.data.getAsJsonObject("shop").get("shopId").getAsString());
            return o;
        });
        // RPP-货架某层上的商品：未维护陈列尺寸的商品返回空条码（未识别）
        s.route("/api/rpp/query/goodInfo", req -> {
            String error = rppError(s, req);
            if (error != null) {
                return StoreServer.fail(error);
            }
            JsonObject g = s.goods(req.param("productBarcode"));
            JsonObject size = g == null ? null : s.data.getAsJsonObject("move_rppGoods").getAsJsonObject(id(g));
            JsonObject product = new JsonObject();
            product.addProperty("productBarcode", size == null ? "" : g.get("barcode").getAsString());
            product.addProperty("productDescription", size == null ? "" : g.get("goodsName").getAsString() + " " + g.get("spec").getAsString());
            product.addProperty("facingHight", size == null ? "" : size.get("facingHight").getAsString());
            product.addProperty("facingDeep", size == null ? "" : size.get("facingDeep").getAsString());
            JsonObject info = new JsonObject();
            info.add("productInfo", product);
            return StoreServer.ok("info", info);
        });
        // RPP-保存一个位置的映射（同一位置再次保存则替换）
        s.route("/api/rpp/save", req -> {
            String error = rppError(s, req);
            if (error != null) {
                return StoreServer.fail(error);
            }
            JsonObject g = s.goods(req.param("productBarcode"));
            if (g == null) {
                return StoreServer.fail("商品不存在");
            } else if (!(num(req.param("facingWide")) > 0)) {
                return StoreServer.fail("宽度必须为大于0的数字");
            }
            JsonArray mappings = s.list("move_rppMappings");
            for (Iterator<JsonElement> it = mappings.iterator(); it.hasNext(); ) {
                JsonObject m = it.next().getAsJsonObject();
                if (same(m, req, "storeNumber") && same(m, req, "modNumber") && same(m, req, "shelfNumber") && same(m, req, "productposition")) {
                    it.remove();
                }
            }
            JsonObject m = new JsonObject();
            for (String k : new String[]{"storeNumber", "modNumber", "shelfNumber", "productposition", "productBarcode",
                    "productDescription", "facingWide", "facingHight", "facingDeep", "insertBy"}) {
                m.addProperty(k, req.param(k));
            }
            mappings.add(m);
            return StoreServer.ok();
        });
    }

    private static String orderError(JsonObject order) {
        if (order == null) {
            return "单号不存在";
        }
        return "1".equals(order.get("status").getAsString()) ? "该单据已审核" : null;
    }

    /** The order's line of these goods (from this cell, or the first one not fully moved when cellNo is null). */
    private static JsonObject line(JsonObject order, String goodsId, String cellNo) {
        JsonObject found = null;
        for (JsonElement e : order.getAsJsonArray("lines")) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("goodsId").getAsString().equals(goodsId)) {
                if (cellNo != null ? l.get("fromCellNo").getAsString().equalsIgnoreCase(cellNo)
                        : l.get("movedQty").getAsDouble() < l.get("askQty").getAsDouble()) {
                    return l;
                }
                found = cellNo == null && found == null ? l : found;
            }
        }
        return found;
    }

    private static JsonObject planInfo(JsonObject g, JsonObject from, JsonObject line) {
        JsonObject o = StoreServer.ok();
        o.addProperty("barcode", g.get("barcode").getAsString());
        o.addProperty("goodsName", g.get("goodsName").getAsString());
        o.addProperty("goodsId", id(g));
        o.addProperty("stockQty", text(stock(from, id(g))));
        o.addProperty("askQty", text(line.get("askQty").getAsDouble() - line.get("movedQty").getAsDouble()));
        return o;
    }

    private static JsonObject goodsInfo(JsonObject g, JsonObject x) {
        JsonObject o = StoreServer.ok();
        o.addProperty("barcode", g.get("barcode").getAsString());
        o.addProperty("goodId", id(g));
        o.addProperty("goodName", g.get("goodsName").getAsString());
        o.addProperty("abc", str(x, "abc"));
        o.addProperty("saleCellNo", str(x, "saleCellNo"));
        return o;
    }

    private static String rppError(StoreServer s, StoreServer.Request req) {
        if (!s.data.getAsJsonObject("shop").get("shopId").getAsString().equals(req.param("storeNumber"))) {
            return "门店编号错误";
        }
        for (JsonElement e : s.list("move_rppModules")) {
            JsonObject m = e.getAsJsonObject();
            if (same(m, req, "storeNumber") && m.get("modNumber").getAsString().equalsIgnoreCase(req.param("modNumber"))) {
                double shelf = num(req.param("shelfNumber"));
                return shelf >= 1 && shelf <= m.get("shelves").getAsInt() ? null : "该货架只有" + m.get("shelves").getAsInt() + "层";
            }
        }
        return "货架不存在";
    }

    private static boolean same(JsonObject o, StoreServer.Request req, String key) {
        return o.get(key).getAsString().equals(req.param(key));
    }

    private static JsonObject cell(StoreServer s, String cellNo) {
        return cellNo.isEmpty() ? null : s.find("cells", "cellNo", cellNo);
    }

    private static double stock(JsonObject cell, String goodsId) {
        JsonElement q = cell.getAsJsonObject("stock").get(goodsId);
        return q == null ? 0 : q.getAsDouble();
    }

    private static void addStock(JsonObject cell, String goodsId, double qty) {
        double left = stock(cell, goodsId) + qty;
        if (left > 0) {
            cell.getAsJsonObject("stock").addProperty(goodsId, left);
        } else {
            cell.getAsJsonObject("stock").remove(goodsId);
        }
    }

    private static JsonObject extra(StoreServer s, String goodsId) {
        JsonObject all = s.data.getAsJsonObject("move_goods");
        if (!all.has(goodsId)) {
            JsonObject x = new JsonObject();
            x.addProperty("backQty", 0);
            all.add(goodsId, x);
        }
        return all.getAsJsonObject(goodsId);
    }

    private static String id(JsonObject g) {
        return g.get("goodsId").getAsString();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static String text(double d) {
        return new BigDecimal(String.valueOf(d)).stripTrailingZeros().toPlainString();
    }
}
