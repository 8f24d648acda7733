// Stand-in for the web service's search endpoints (rs/rsp0100/Rst0105..0110Action.do,
// rs/rsp0200/Rst0204/0205Action.do), written from this app's request builders and SAX handlers:
// each answer is filtered, priced, sorted and paged from the request over StandInData.
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import stubserver.StandInData.Area;
import stubserver.StandInData.Inn;
import stubserver.StandInData.Line;
import stubserver.StandInData.Plan;
import stubserver.StandInData.Review;
import stubserver.StandInData.Spring;
import stubserver.StandInData.Station;
import stubserver.WebServiceStandIn.Xml;

final class JwsAnswers {

    /** The party and stay of SearchCondition.putParams; children: sc, bed+meal, meal only, bed only, meal no bed. */
    record Stay(LocalDate date, int nights, int rooms, int adults, int[] children, int minRate, int maxRate) {
        int beds() {
            return adults + children[0] + children[1] + children[3];
        }
    }

    private static final double[] CHILD_SHARE = {0.7, 0.5, 0.3, 0.2, 0.1};
    private static final String[] CHILD_LABELS = {"小学生", "幼児(食事・布団あり)", "幼児(食事のみ)", "幼児(布団のみ)", "幼児(食事・布団なし)"};
    private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");

    private final WebServiceStandIn server;

    JwsAnswers(WebServiceStandIn server) {
        this.server = server;
    }

    // ---- E7: onsen-area detail (Rst0205, xml_ptn=1) ----
    String onsenAreas(Map<String, String> p) {
        List<Area> areas = new ArrayList<>();
        for (Area a : StandInData.AREAS.values())
            if (!p.containsKey("osn_area_cd") || a.code().equals(p.get("osn_area_cd"))) areas.add(a);
        Xml x = new Xml().leaf("NumberOfResults", areas.size());
        String[] flagNames = {"Ski", "Sea", "Beach", "Lake", "Keiryu", "Hyoukou", "Yumeguri", "Nigoriyu", "One"};
        String[] effects = {"Ippan", "Yakedo", "Hifu", "Fujin", "Domyaku", "Ketsuatsu", "Shoukaki", "Benpi", "Tsufu",
            "Tannou", "Tanseki", "Tonyo", "Kyojaku", "Himan", "Etc"};
        for (Area a : areas) {
            x.open("OnsenArea").leaf("OnsenAreaName", a.name()).leaf("OnsenAreaID", a.code()).leaf("OnsenAreaKana", a.kana())
                    .leaf("PrefectureID", a.pref()).leaf("Prefecture", StandInData.PREFS.get(a.pref()).name())
                    .leaf("OnsenAreaCaption", a.info()).leaf("GoodInfo", a.goodInfo())
                    .leaf("PictureURL", img("onsen", a.code(), p.get("pict_size")));
            for (int i = 0; i < flagNames.length; i++)
                x.leaf(flagNames[i], a.flags().charAt(i));
            for (Spring s : a.springs()) {
                int[] ms = StandInData.toTokyoMs(s.lat(), s.lon());
                x.open("Onsen").leaf("OnsenName", s.name()).leaf("OnsenID", s.code()).leaf("Latitude", StandInData.dms(ms[0]))
                        .leaf("Longitude", StandInData.dms(ms[1]))
                        .leaf("StationName", StandInData.STATIONS.get(s.stationCode()).name()).leaf("PrefectureID", a.pref());
                for (String n : s.nature().split("/"))
                    x.leaf("NatureOfOnsen", n);
                for (int i = 0; i < effects.length; i++)
                    x.leaf(effects[i], s.effects().charAt(i));
                x.close("Onsen");
            }
            x.close("OnsenArea");
        }
        return x.end();
    }

    // ---- E8: travel-time search (Rst0205, xml_ptn=0) ----
    private record Reach(Spring spring, int toStation, int toOnsen) {}

    private record AreaReach(Area area, int minutes, List<Reach> springs) {}

    String timeSearch(Map<String, String> p) {
        double[] from = StandInData.toWgs(num(p, "y", 0), num(p, "x", 0));
        int type = num(p, "type", 10), term = num(p, "term", 60);
        boolean train = type >= 20 && type <= 27;
        double speed = switch (type) {
            case 11 -> 60; case 21 -> 60; case 22 -> 90; case 23 -> 100; default -> train ? 40 : 35;
        };
        List<AreaReach> found = new ArrayList<>();
        for (Area a : StandInData.AREAS.values()) {
            List<Reach> reaches = new ArrayList<>();
            for (Spring s : a.springs()) {
                Station st = StandInData.STATIONS.get(s.stationCode());
                if (train) {
                    int toStation = 10 + (int) Math.round(StandInData.km(from[0], from[1], st.lat(), st.lon()) * 1.25 / speed * 60);
                    if (toStation + s.minutes() <= term) reaches.add(new Reach(s, toStation, s.minutes()));
                } else {
                    int drive = (int) Math.round(StandInData.km(from[0], from[1], s.lat(), s.lon()) * 1.3 / speed * 60);
                    if (drive <= term) reaches.add(new Reach(s, drive, 0));
                }
            }
            reaches.sort(Comparator.comparingInt(r -> r.toStation() + r.toOnsen()));
            if (!reaches.isEmpty()) found.add(new AreaReach(a, reaches.get(0).toStation(), reaches));
        }
        found.sort(Comparator.comparingInt(AreaReach::minutes).thenComparing(r -> r.area().code()));
        int page = num(p, "navi_from", 1), size = train ? 10 : num(p, "count", 20);
        int start = train ? (page - 1) * size + 1 : num(p, "start", 1);
        List<AreaReach> rows = page(found, start, size);
        Xml x = new Xml().leaf("NumberOfResults", found.size());
        if (train) x.leaf("NaviCount", start - 1 + size < found.size() ? page : 0);
        for (AreaReach r : rows) {
            Area a = r.area();
            x.open("OnsenArea").leaf("OnsenAreaName", a.name()).leaf("OnsenAreaID", a.code()).leaf("OnsenNameKana", a.kana())
                    .leaf("PrefectureID", a.pref()).leaf("Prefecture", StandInData.PREFS.get(a.pref()).name())
                    .leaf("OnsenAreaCaption", a.info()).leaf("PictureURL", img("onsen", a.code(), null));
            for (Reach s : r.springs()) {
                Station st = StandInData.STATIONS.get(s.spring().stationCode());
                // The access code: "3" by car, "1" by bus from the station, "0" on foot.
                String access = train ? (s.toOnsen() <= 5 ? "0" : "1") : "3";
                x.open("Onsen").leaf("OnsenName", s.spring().name()).leaf("OnsenID", s.spring().code())
                        .leaf("StationID", st.code()).leaf("Access", access).leaf("TermToStation", s.toStation())
                        .leaf("TermToOnsen", s.toOnsen()).close("Onsen");
            }
            x.close("OnsenArea");
        }
        return x.end();
    }

    // ---- E1: inns (Rst0107) ----
    private record InnRow(Inn inn, int price, double km) {}

    String hotels(Map<String, String> p) {
        Stay stay = stay(p);
        boolean tax = "1".equals(p.get("tax_disp_flg"));
        double[] from = p.containsKey("x") && p.containsKey("y") ? StandInData.toWgs(num(p, "y", 0), num(p, "x", 0)) : null;
        double range = p.containsKey("range") ? Double.parseDouble(p.get("range")) : 3;
        List<InnRow> rows = new ArrayList<>();
        for (Inn inn : StandInData.INNS.values()) {
            if (p.containsKey("o_area_id") && !inn.area.code().equals(p.get("o_area_id"))) continue;
            if (p.containsKey("l_area") && !inn.area.code().startsWith(p.get("l_area"))) continue;
            if (p.containsKey("pref") && !inn.area.pref().equals(p.get("pref"))) continue;
            if (p.containsKey("h_name") && !inn.name.contains(p.get("h_name"))) continue;
            if (!innMatches(inn, p)) continue;
            double km = from == null ? 0 : StandInData.km(from[0], from[1], inn.lat, inn.lon);
            if (from != null && km > range) continue;
            int price = cheapest(inn, p, stay);
            if (price >= 0) rows.add(new InnRow(inn, price, km));
        }
        String order = p.get("order");
        Comparator<InnRow> by = "4".equals(order) ? Comparator.comparingInt((InnRow r) -> -r.inn().reviews.size())
                : "2".equals(order) ? Comparator.comparingInt(InnRow::price)
                : from != null ? Comparator.comparingDouble(InnRow::km) : Comparator.comparingInt(r -> 0);
        rows.sort(by.thenComparing(r -> r.inn().code));
        Xml x = new Xml().leaf("NumberOfResults", rows.size());
        for (InnRow r : page(rows, num(p, "start", 1), num(p, "count", 20))) {
            Inn inn = r.inn();
            int[] ms = StandInData.toTokyoMs(inn.lat, inn.lon);
            x.open("Hotel").leaf("HotelID", inn.code).leaf("HotelName", inn.name).leaf("HotelCatchCopy", inn.catchCopy)
                    .leaf("PictureURL", img("hotel", inn.code + "-1", p.get("pict_size")))
                    .leaf("PictureURL", img("hotel", inn.code + "-2", p.get("pict_size")))
                    .leaf("SampleRateFrom", withTax(r.price(), tax, "rst0107")).leaf("OnsenName", inn.area.name())
                    .leaf("X", ms[1]).leaf("Y", ms[0]).close("Hotel");
        }
        return x.end();
    }

    // ---- E2: one inn (Rst0110) ----
    String hotel(Map<String, String> p) {
        Inn inn = StandInData.INNS.get(p.get("h_id"));
        Xml x = new Xml().leaf("NumberOfResults", inn == null ? 0 : 1);
        if (inn == null) return x.end();
        Stay stay = stay(p);
        int price = cheapest(inn, p, stay);
        String pict = p.get("pict_size");
        Spring spring = inn.area.springs().get(0);
        Station st = StandInData.STATIONS.get(spring.stationCode());
        int[] ms = StandInData.toTokyoMs(inn.lat, inn.lon);
        int h = StandInData.hash(inn.code);
        x.open("Hotel").leaf("HotelID", inn.code).leaf("HotelName", inn.name).leaf("PostCode", inn.postCode)
                .leaf("HotelAddress", inn.address).leaf("Region", StandInData.PREFS.get(inn.area.pref()).region())
                .leaf("Prefecture", StandInData.PREFS.get(inn.area.pref()).name()).leaf("LargeArea", inn.area.name())
                .leaf("SmallArea", spring.name()).leaf("HotelCatchCopy", inn.catchCopy)
                .leaf("HotelCaption", inn.area.info() + "\n" + StandInData.TYPE_NAMES[inn.type] + "の客室は" + inn.rooms.size() + "タイプ。");
        String[] captions = {"外観", "ロビー", "客室"};
        for (int i = 0; i < captions.length; i++)
            x.leaf("PictureURL", img("hotel", inn.code + "-" + (i + 1), pict)).leaf("PictureCaption", captions[i]);
        x.leaf("AccessSummary", st.name() + "駅から" + (spring.minutes() <= 5 ? "徒歩" : "バスで") + "約" + spring.minutes() + "分")
                .leaf("AccessInformation", st.name() + "駅", "最寄り駅１")
                .leaf("AccessInformation", "最寄りICから約" + (10 + h % 30) + "分", "車");
        String[] locations = {"駅から徒歩5分以内", "ビーチまで徒歩5分以内", "ゲレンデまで徒歩5分以内", "コンビニまで徒歩5分以内"};
        for (int i = 0; i < locations.length; i++)
            if (inn.flags.contains(StandInData.HOTEL_KEYS[i])) x.leaf("Location", locations[i]);
        int[] kinds = new int[StandInData.ROOM_KEYS.length];
        for (StandInData.Room r : inn.rooms)
            kinds[java.util.Arrays.asList(StandInData.ROOM_KEYS).indexOf(r.kind())] += 4 + h % 6;
        x.leaf("Limo", h % 3 == 0 ? "あり" : "なし").leaf("Limo_note", h % 3 == 0 ? "最寄り駅まで送迎あり（要予約）" : "")
                .leaf("Parking", inn.flags.contains("parking") ? "あり（" + (10 + h % 40) + "台・無料）" : "なし")
                .leaf("YoNum", kinds[2] + kinds[3] + kinds[4] + kinds[5] + kinds[6]).leaf("WaNum", kinds[0])
                .leaf("WyNum", kinds[1]).leaf("EtcNum", 0).leaf("TotalRoomNum", java.util.Arrays.stream(kinds).sum())
                .leaf("Single", kinds[4]).leaf("Double", kinds[3]).leaf("Twin", kinds[2]).leaf("Suite", 0)
                .leaf("Building", 1 + h % 2, "本館").leaf("TotalBuilding", 1 + h % 2).leaf("RoomNote", "全室バス・トイレ付")
                .leaf("BasicRoomFacilities", "テレビ・冷蔵庫・金庫・電話").leaf("Availability", "全室")
                .leaf("ConnectionMethod", "無線LAN").leaf("RentalPC", "なし").leaf("ConnectionFee", "無料")
                .leaf("InternetNote", "ロビーと客室で利用可").leaf("CheckInTime", "15:00").leaf("CheckOutTime", "10:00")
                .leaf("X", ms[1]).leaf("Y", ms[0]).leaf("SampleRateFrom", price < 0 ? "" : withTax(price, "1".equals(p.get("tax_disp_flg")), "rst0110"))
                .leaf("OnsenName", spring.name())
                .leaf("OnsenFeature", (inn.flags.contains("pour") ? "源泉掛け流し " : "") + (inn.flags.contains("cloudy") ? "にごり湯" : "") + spring.nature())
                .leaf("OpenAirBath", inn.flags.contains("o_bath") ? "露天風呂 男1・女1" : "")
                .leaf("CharteredBath", inn.flags.contains("prv_bath") ? "貸切風呂 2" : "");
        String[] sections = {"CharteredOpenAirBath", "IndoorBath", "Sauna"};
        String[] sectionKeys = {"prv_bath", "pub_bath", "sauna"};
        for (int i = 0; i < sections.length; i++) {
            boolean on = inn.flags.contains(sectionKeys[i]);
            x.open(sections[i]).leaf("Man", on && i > 0 ? 1 : 0).leaf("Woman", on && i > 0 ? 1 : 0).leaf("Mixed", on && i == 0 ? 1 : 0)
                    .close(sections[i]);
        }
        if (inn.flags.contains("v_bath")) x.leaf("OtherBath", "展望風呂");
        if (inn.flags.contains("jacz")) x.leaf("OtherBath", "ジャグジー");
        x.leaf("BathUsageCondition", "入浴時間 15:00～翌10:00");
        String[] amenities = {"ハンドタオル", "バスタオル", "ボディソープ", "シャンプー(ﾘﾝｽｲﾝｼｬﾝﾌﾟｰ含む)", "浴衣", "歯ブラシ・歯磨き粉", "ドライヤー", "バスローブ（有料）"};
        for (int i = 0; i < amenities.length; i++)
            if ((h >> i) % 4 != 0) x.leaf("Amenity", amenities[i]);
        x.leaf("AmenityNote", "");
        String[] facilities = {"サウナ", "ジャグジー", "マッサージ", "エステ", "卓球", "屋内プール", "屋外プール", "フィットネス",
            "体育館", "グラウンド", "バーベキュー", "宴会場", "レンタルスキー", "レンタルボード", "ペット可"};
        for (int i = 0; i < facilities.length; i++)
            if (inn.flags.contains(StandInData.HOTEL_KEYS[12 + i])) x.leaf("Facilities", facilities[i]);
        x.leaf("FacilitiesNote", "売店は21時まで").leaf("LeisureService", inn.area.goodInfo())
                .leaf("HighClass", inn.flags.contains("high") ? "ハイクラス" : "")
                .leaf("CreditCard", inn.flags.contains("c_card") ? "VISA・JCB・MasterCard" : "現地ではクレジットカードのお支払いはできません")
                .leaf("HotelkuchikomiCnt", inn.reviews.isEmpty() ? "" : inn.reviews.size())
                .leaf("HotelkuchikomiTotal", average(inn.reviews, 0, 1));
        x.open("PhotoGallery");
        for (int c = 0; c < captions.length; c++) {
            x.open("Category", "name", captions[c]);
            for (int i = 1; i <= 2; i++)
                x.leaf("PictureURL", img("hotel", inn.code + "-g" + c + i, pict)).leaf("PictureCaption", captions[c] + i);
            x.close("Category");
        }
        return x.close("PhotoGallery").close("Hotel").end();
    }

    // ---- E3: plans of one inn (Rst0108) ----
    String plans(Map<String, String> p) {
        Inn inn = StandInData.INNS.get(p.get("h_id"));
        Stay stay = stay(p);
        boolean tax = "1".equals(p.get("tax_disp_flg"));
        List<Plan> plans = new ArrayList<>();
        if (inn != null)
            for (Plan pl : inn.plans)
                if (planMatches(pl, p, stay)) plans.add(pl);
        plans.sort("2".equals(p.get("order")) ? Comparator.comparingInt((Plan pl) -> samplePrice(pl, stay))
                : Comparator.comparingInt((Plan pl) -> -pl.popularity()));
        Xml x = new Xml().leaf("NumberOfResults", plans.size());
        for (Plan pl : page(plans, num(p, "start", 1), num(p, "count", 20)))
            x.open("Plan").leaf("HotelID", inn.code).leaf("PictureURL", img("hotel", inn.code + "-1", p.get("pict_size")))
                    .leaf("PlanCD", pl.code()).leaf("PlanName", pl.name()).leaf("RoomCD", pl.room().code())
                    .leaf("RoomName", pl.room().name()).leaf("Meal", StandInData.MEALS[pl.meal()])
                    .leaf("RateType", pl.perRoom() ? "1室あたり" : "大人1名あたり")
                    .leaf("SampleRate", withTax(samplePrice(pl, stay), tax, "rst0108"))
                    .leaf("PlanPictureURL", img("plan", inn.code + "-" + pl.code(), p.get("pict_size"))).close("Plan");
        return x.end();
    }

    // ---- E5: one plan with its calendar (Rst0109) ----
    String plan(Map<String, String> p) {
        Inn inn = StandInData.INNS.get(p.get("h_id"));
        Plan plan = null;
        if (inn != null)
            for (Plan pl : inn.plans)
                if (pl.code().equals(p.get("planCd")) && (!p.containsKey("roomCd") || pl.room().code().equals(p.get("roomCd")))) plan = pl;
        Xml x = new Xml().leaf("NumberOfResults", plan == null ? 0 : 1);
        if (plan == null) return x.end();
        Stay stay = stay(p);
        LocalDate today = LocalDate.now(), first, last;
        String asked = p.getOrDefault("stay_date", "");
        if (asked.length() == 8) {
            first = stay.date();
            last = first.plusDays(stay.nights() - 1);
        } else {
            first = asked.length() == 6 ? LocalDate.parse(asked + "01", YMD) : today.withDayOfMonth(1);
            last = first.plusMonths(1).minusDays(1);
            if (first.isBefore(today)) first = today;
        }
        boolean tax = "1".equals(p.get("tax_get_flg"));
        double rate = server.taxRate("rst0109");
        boolean serviceApart = inn.type == 1 && inn.flags.contains("high");
        String base = server.baseUrl() + "reserve/" + inn.code + "/" + plan.code();
        x.open("Plan").leaf("PlanName", plan.name());
        for (int i = 1; i <= Math.min(3, num(p, "picts", 3)); i++)
            x.leaf("PlanPictureURL", img("plan", inn.code + "-" + plan.code() + "-" + i, p.get("pict_size")))
                    .leaf("PlanPictureCaption", plan.room().name() + " " + i);
        int priceSum = 0;
        Xml days = new Xml(true);
        for (LocalDate day = first; !day.isAfter(last) && day.isBefore(today.plusDays(180)); day = day.plusDays(1)) {
            if (day.isBefore(today)) continue;
            int price = partyPrice(plan, day, stay), stock = StandInData.stock(plan, day);
            int shown = withTax(price, tax, "rst0109");
            priceSum += shown * stay.rooms();
            boolean noArrival = StandInData.noArrival(plan, day);
            days.open("Date", "year", String.valueOf(day.getYear()), "month", String.format("%02d", day.getMonthValue()),
                    "date", String.format("%02d", day.getDayOfMonth())).leaf("Rate", shown).leaf("Stock", stock < 0 ? "" : stock);
            if (noArrival) days.leaf("ExclDate", "到着禁止");
            if (!plan.features().contains("p_ok") || StandInData.hash(plan.code() + day) % 4 == 0) days.leaf("PointDiscount", "ポイント割引なし");
            if (stock != 0 && !noArrival) days.leaf("DailyLoginURL", base + "/" + day.format(YMD));
            days.leaf("TaxRate", rate).close("Date");
        }
        x.leaf("LoginURL", base).leaf("ServiceCharge", serviceApart ? "サービス料別(10%)" : "サービス料込")
                .leaf("RoomPlanPriceSum", serviceApart ? priceSum * 11 / 10 : priceSum).leaf("PriceMemo", "入湯税150円は別途現地でお支払いください。")
                .leaf("ShortLngSty", 1).leaf("LongestLngSty", 7).leaf("LngStyMemo", "連泊は7泊まで")
                .leaf("Meal", StandInData.MEALS[plan.meal()]).leaf("PlanCheckIn", "15:00").leaf("PlanCheckOut", "10:00")
                .leaf("RoomCD", plan.room().code()).leaf("RoomName", plan.room().name())
                .leaf("RoomExplain", plan.room().name() + "（定員" + plan.room().capacity() + "名）")
                .leaf("Facility", StandInData.ROOM_NAMES[java.util.Arrays.asList(StandInData.ROOM_KEYS).indexOf(plan.room().kind())]);
        for (int i = 0; i < StandInData.FEATURE_KEYS.length; i++)
            if (plan.features().contains(StandInData.FEATURE_KEYS[i])) x.leaf("Facility", StandInData.FEATURE_NAMES[i]);
        x.leaf("PlanExplain", "【" + StandInData.MEALS[plan.meal()] + "】" + inn.area.goodInfo() + "も楽しめるプランです。\n詳しくは "
                + base + " をご覧ください。").leaf("SettleMethod", inn.flags.contains("c_card") ? "現地決済（カード可）" : "現地決済");
        int adultPrice = StandInData.nightPrice(plan, first);
        for (int i = 0; i < 5; i++)
            x.leaf("Child" + (i + 1) + "Price", withTax(child(adultPrice, i), tax, "rst0109") + "円 " + CHILD_LABELS[i]);
        if (plan.popularity() % 4 == 0)
            x.leaf("Deposit", "要").leaf("DepositSv", "").leaf("DepositGw", "").leaf("DepositYeb", "").leaf("DepositOt", "")
                    .leaf("DepositValue", "宿泊料金の30%").leaf("DepositTerm", "予約から7日以内").leaf("DepositMethod", "銀行振込")
                    .leaf("DepositConfirm", "入金確認後に予約確定");
        x.leaf("RateType", plan.perRoom() ? "1室あたり" : "大人1名あたり").leaf("CancelFee", "あり")
                .leaf("CancelKgn1", "前日").leaf("CancelNyo1", "宿泊料金の20%").leaf("CancelKgn2", "当日")
                .leaf("CancelNyo2", "宿泊料金の50%").leaf("CancelKgn3", "不泊").leaf("CancelNyo3", "宿泊料金の100%")
                .leaf("CancelMemo", "連絡なしの不泊は100%を申し受けます。");
        if (plan.features().contains("p_ok")) x.leaf("Discount", "ポイント利用可能");
        return x.add(days).close("Plan").end();
    }

    // ---- E4: reviews (Rst0105) ----
    String reviews(Map<String, String> p) {
        Inn inn = StandInData.INNS.get(p.get("h_id"));
        List<Review> all = inn == null ? List.of() : inn.reviews;
        String[] avg = {"Avg_Total", "Avg_Room", "Avg_Bath", "Avg_Morning_Dish", "Avg_Dish", "Avg_Service", "Avg_Clean_Image"};
        String[] each = {"Total", "Room", "Bath", "Morning_Dish", "Dish", "Service", "Clean_Image"};
        Xml x = new Xml().leaf("NumberOfResults", all.size());
        for (int i = 0; i < avg.length; i++)
            x.leaf(avg[i], average(all, i, 2));
        for (Review r : page(all, num(p, "start", 1), num(p, "count", 10))) {
            x.open("Kuchikomi").leaf("Write_date", r.date()).leaf("NickName", r.nickname()).leaf("Sex", r.sex())
                    .leaf("Ages", r.ages()).leaf("Body", r.body()).leaf("Plan_Name", r.planName())
                    .leaf("CheckIn_Date", r.checkin()).leaf("Disp_Price_Range", r.priceRange());
            for (int i = 0; i < each.length; i++)
                x.leaf(each[i], r.scores()[i]);
            if (r.reply() != null)
                x.leaf("Ans_Write_date", r.date()).leaf("Ans_NickName", inn.name).leaf("Ans_Body", r.reply());
            x.close("Kuchikomi");
        }
        return x.end();
    }

    // ---- E6: stations (Rst0204) ----
    String stations(Map<String, String> p) {
        String name = p.containsKey("stn_name") ? p.get("stn_name").replaceAll("駅$", "") : null;
        List<Object[]> rows = new ArrayList<>();
        for (Line line : StandInData.LINES) {
            if (p.containsKey("rsn_cd") && !line.code().equals(p.get("rsn_cd"))) continue;
            if (p.containsKey("pref") && !line.pref().equals(p.get("pref"))) continue;
            for (Station s : line.stations()) {
                if (p.containsKey("stn_cd") && !s.code().equals(p.get("stn_cd"))) continue;
                if (name != null && !s.name().contains(name) && !s.kana().contains(name)) continue;
                rows.add(new Object[] {s, line});
            }
        }
        Xml x = new Xml().leaf("NumberOfResults", rows.size());
        for (Object[] r : page(rows, num(p, "start", 1), num(p, "count", 100))) {
            Station s = (Station) r[0];
            Line line = (Line) r[1];
            x.open("Station").leaf("Stationcd", s.code()).leaf("StationName", s.name()).leaf("StationNamekana", s.kana())
                    .leaf("Region", line.name()).leaf("Regioncd", line.code())
                    .leaf("Prefecture", StandInData.PREFS.get(s.pref()).name()).leaf("Prefecturecd", s.pref())
                    .leaf("X", s.x()).leaf("Y", s.y()).close("Station");
        }
        return x.end();
    }

    // ---- shared rules ----
    private static Stay stay(Map<String, String> p) {
        String d = p.getOrDefault("stay_date", "");
        int[] children = {num(p, "sc_num", 0), num(p, "lc_num_bed_meal", 0), num(p, "lc_num_meal_only", 0),
            num(p, "lc_num_bed_only", 0), num(p, "lc_num_no_bed_meal", 0)};
        return new Stay(d.length() == 8 ? LocalDate.parse(d, YMD) : null, Math.max(1, num(p, "stay_count", 1)),
                Math.max(1, num(p, "room_count", 1)), num(p, "adult_num", 2), children, num(p, "min_rate", 0), num(p, "max_rate", 0));
    }

    private static boolean on(Map<String, String> p, String key) {
        return p.containsKey(key) && !"0".equals(p.get(key));
    }

    private static boolean innMatches(Inn inn, Map<String, String> p) {
        if (p.containsKey("h_type") && !String.valueOf(inn.type).equals(p.get("h_type"))) return false;
        for (String key : StandInData.HOTEL_KEYS)
            if (on(p, key) && !inn.flags.contains(key)) return false;
        return true;
    }

    /** PlanCondition: any of the asked room kinds, any of the asked meals, every asked feature; then room size, budget and stock. */
    private boolean planMatches(Plan pl, Map<String, String> p, Stay stay) {
        if (!anyOf(p, StandInData.ROOM_KEYS, pl.room().kind()) || !anyOf(p, StandInData.MEAL_KEYS, StandInData.MEAL_KEYS[pl.meal()]))
            return false;
        for (String key : StandInData.FEATURE_KEYS)
            if (on(p, key) && !pl.features().contains(key)) return false;
        if (stay.beds() > pl.room().capacity()) return false;
        int person = personPrice(pl, stay);
        if ((stay.minRate() > 0 && person < stay.minRate()) || (stay.maxRate() > 0 && person > stay.maxRate())) return false;
        if (stay.date() == null) return true;
        LocalDate today = LocalDate.now();
        if (stay.date().isBefore(today) || StandInData.noArrival(pl, stay.date())) return false;
        for (int i = 0; i < stay.nights(); i++) {
            int stock = StandInData.stock(pl, stay.date().plusDays(i));
            if (stock == 0 || (stock > 0 && stock < stay.rooms())) return false;
        }
        return true;
    }

    private static boolean anyOf(Map<String, String> p, String[] keys, String value) {
        boolean asked = false;
        for (String key : keys) {
            if (on(p, key)) {
                asked = true;
                if (key.equals(value)) return true;
            }
        }
        return !asked;
    }

    /** The lowest price per person among the inn's plans that match, or -1. */
    private int cheapest(Inn inn, Map<String, String> p, Stay stay) {
        int best = -1;
        for (Plan pl : inn.plans) {
            if (!planMatches(pl, p, stay)) continue;
            int price = personPrice(pl, stay);
            if (best < 0 || price < best) best = price;
        }
        return best;
    }

    private static int samplePrice(Plan pl, Stay stay) {
        return stay.date() == null ? (pl.perRoom() ? pl.price() * 2 : pl.price()) : StandInData.nightPrice(pl, stay.date());
    }

    private static int personPrice(Plan pl, Stay stay) {
        return pl.perRoom() ? samplePrice(pl, stay) / Math.max(1, stay.adults()) : samplePrice(pl, stay);
    }

    /** The price of one room for the party that night, tax excluded. */
    private static int partyPrice(Plan pl, LocalDate day, Stay stay) {
        int night = StandInData.nightPrice(pl, day);
        if (pl.perRoom()) return night;
        int sum = night * Math.max(stay.adults(), stay.beds() == 0 ? 1 : 0);
        for (int i = 0; i < 5; i++)
            sum += child(night, i) * stay.children()[i];
        return sum;
    }

    private static int child(int adultPrice, int kind) {
        return (int) Math.round(adultPrice * CHILD_SHARE[kind] / 100) * 100;
    }

    private int withTax(int price, boolean tax, String api) {
        if (!tax) return price;
        return BigDecimal.valueOf(price).multiply(BigDecimal.ONE.add(BigDecimal.valueOf(server.taxRate(api))))
                .setScale(0, RoundingMode.FLOOR).intValue();
    }

    private static String average(List<Review> reviews, int score, int scale) {
        int sum = 0, n = 0;
        for (Review r : reviews) {
            if (r.scores()[score] != null) {
                sum += r.scores()[score];
                n++;
            }
        }
        return n == 0 ? "" : BigDecimal.valueOf(sum).divide(BigDecimal.valueOf(n), scale, RoundingMode.HALF_UP).toPlainString();
    }

    private String img(String kind, String id, String pictSize) {
        int px = switch (pictSize == null ? "" : pictSize) {
            case "0" -> 64; case "1" -> 96; case "2" -> 128; case "3" -> 240; case "4" -> 320; case "5" -> 480; default -> 96;
        };
        return server.baseUrl() + "img/" + kind + "/" + id + "_" + px + ".png";
    }

    /** start is 1-based; count is the page size. */
    private static <T> List<T> page(List<T> all, int start, int count) {
        int from = Math.max(0, start - 1);
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + Math.max(1, count)));
    }

    private static int num(Map<String, String> p, String key, int def) {
        try {
            return p.containsKey(key) ? Integer.parseInt(p.get(key).trim()) : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
