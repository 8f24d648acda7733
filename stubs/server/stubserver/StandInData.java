// Stand-in for the web service's data, written from this app's callers: the small data set that
// WebServiceStandIn answers from. Prefecture, onsen-area, line and station codes, names and
// coordinates agree with the app's master-data assets (src/main/assets, described in DATA.md);
// inns, rooms, plans, prices, stock and reviews are generated here from fixed rules.
package stubserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

final class StandInData {

    record Pref(String code, String name, String region) {}
    record Spring(String code, String name, String stationCode, int minutes, String nature, String effects,
                  double lat, double lon) {}
    record Area(String code, String name, String kana, String pref, double lat, double lon, String info,
                String flags, String goodInfo, List<Spring> springs) {}
    record Station(String code, String name, String kana, String pref, double lat, double lon, String x, String y) {}
    record Line(String pref, String code, String name, List<Station> stations) {}
    record Room(String code, String kind, String name, int capacity) {}
    record Plan(String code, Inn inn, Room room, String name, int meal, Set<String> features, int price,
                boolean perRoom, int popularity) {}
    record Review(String date, String nickname, String sex, String ages, String body, String planName,
                  String checkin, String priceRange, Integer[] scores, String reply) {}

    static final class Inn {
        String code, name, catchCopy, address, postCode;
        Area area;
        int type, basePrice;
        double lat, lon;
        final Set<String> flags = new TreeSet<>();
        final List<Room> rooms = new ArrayList<>();
        final List<Plan> plans = new ArrayList<>();
        final List<Review> reviews = new ArrayList<>();
    }

    static final Map<String, Pref> PREFS = new LinkedHashMap<>();
    static final Map<String, Area> AREAS = new LinkedHashMap<>();
    static final Map<String, Station> STATIONS = new LinkedHashMap<>();
    static final List<Line> LINES = new ArrayList<>();
    static final Map<String, Inn> INNS = new LinkedHashMap<>();

    /** The inn filters of HotelCondition (h_type aside), and the plan filters of PlanCondition. */
    static final String[] HOTEL_KEYS = {"5_station", "5_beach", "5_slope", "cvs", "parking", "onsen", "pour",
        "cloudy", "o_bath", "pub_bath", "prv_bath", "v_bath", "sauna", "jacz", "mssg", "esthe", "p_pong", "i_pool",
        "o_pool", "fitness", "gym", "p_field", "bbq", "hall", "r_ski", "r_brd", "pet", "c_card", "high"};
    static final String[] ROOM_KEYS = {"jpn_room", "j_w_room", "twn_room", "dbl_room", "sng_room", "tri_room", "4bed_room"};
    static final String[] ROOM_NAMES = {"和室", "和洋室", "ツイン", "ダブル", "シングル", "トリプル", "４ベッド"};
    static final int[] ROOM_CAPACITY = {5, 4, 2, 2, 1, 3, 4};
    static final String[] MEAL_KEYS = {"no_meal", "b_only", "d_only", "2_meals"};
    static final String[] MEALS = {"食事なし", "朝のみ", "夕のみ", "朝/夕あり"};
    static final String[] FEATURE_KEYS = {"prv_b", "prv_d", "room_b", "room_d", "no_smk", "net", "r_room", "sp_room",
        "early_in", "late_out", "p_ok"};
    static final String[] FEATURE_NAMES = {"朝食個室利用", "夕食個室利用", "朝食部屋食", "夕食部屋食", "禁煙ルーム",
        "部屋でインターネット", "客室内に専用露天風呂あり", "特別室・スイート・離れ", "アーリーチェックイン",
        "レイトチェックアウト", "ポイント利用可能"};
    static final String[] TYPE_NAMES = {"", "旅館", "ペンション", "貸別荘", "ホテル", "国民宿舎"};

    private static final String[] PREF_ROWS = {"01|北海道|北海道", "04|宮城県|東北", "10|群馬県|関東", "14|神奈川県|関東",
        "22|静岡県|東海", "28|兵庫県|近畿", "38|愛媛県|四国", "44|大分県|九州"};
    // code,name,kana,lat,lon (WGS84),X,Y (DMS, Tokyo datum) as in DATA.md.
    private static final String[] STATION_ROWS = {
        "010001,札幌,さっぽろ,43.0686,141.3508,141.21.16.132,43.03.58.089",
        "010002,函館,はこだて,41.7736,140.7264,140.43.47.890,41.46.15.630",
        "010003,小樽,おたる,43.1978,140.9939,140.59.51.206,43.11.43.282",
        "010004,新千歳空港,しんちとせくうこう,42.7876,141.6802,141.41.02.023,42.47.06.360",
        "010005,南千歳,みなみちとせ,42.8153,141.6716,141.40.31.065,42.48.46.092",
        "010006,苫小牧,とまこまい,42.6386,141.6044,141.36.29.096,42.38.09.908",
        "010007,登別,のぼりべつ,42.4517,141.1818,141.11.07.579,42.26.57.022",
        "010008,洞爺,とうや,42.5381,140.7637,140.46.02.308,42.32.08.122",
        "040001,仙台,せんだい,38.2601,140.8823,140.53.08.595,38.15.25.667",
        "040002,長町,ながまち,38.2262,140.8845,140.53.16.510,38.13.23.614",
        "040003,松島,まつしま,38.3790,141.0672,141.04.14.310,38.22.33.742",
        "040004,愛子,あやし,38.2684,140.7547,140.45.29.198,38.15.55.559",
        "040005,作並,さくなみ,38.3189,140.6465,140.38.59.654,38.18.57.385",
        "040006,古川,ふるかわ,38.5697,140.9678,140.58.16.471,38.34.00.341",
        "040007,鳴子温泉,なるこおんせん,38.7428,140.7186,140.43.19.306,38.44.23.584",
        "100001,高崎,たかさき,36.3226,139.0126,139.00.56.794,36.19.10.039",
        "100002,渋川,しぶかわ,36.4920,139.0045,139.00.27.660,36.29.19.945",
        "100003,沼田,ぬまた,36.6386,139.0392,139.02.32.615,36.38.07.759",
        "100004,中之条,なかのじょう,36.5888,138.8420,138.50.42.628,36.35.08.472",
        "100005,長野原草津口,ながのはらくさつぐち,36.5492,138.6467,138.38.59.483,36.32.45.909",
        "100006,前橋,まえばし,36.3833,139.0733,139.04.35.343,36.22.48.579",
        "100007,桐生,きりゅう,36.4117,139.3344,139.20.15.385,36.24.30.813",
        "140001,横浜,よこはま,35.4658,139.6223,139.37.31.755,35.27.45.191",
        "140002,大船,おおふな,35.3540,139.5310,139.32.03.029,35.21.02.674",
        "140003,小田原,おだわら,35.2564,139.1552,139.09.30.020,35.15.11.300",
        "140004,本厚木,ほんあつぎ,35.4392,139.3646,139.22.03.953,35.26.09.437",
        "140005,箱根湯本,はこねゆもと,35.2331,139.1045,139.06.27.481,35.13.47.414",
        "140006,強羅,ごうら,35.2501,139.0500,139.03.11.268,35.14.48.624",
        "220001,静岡,しずおか,34.9716,138.3889,138.23.31.064,34.58.05.958",
        "220002,熱海,あたみ,35.1038,139.0779,139.04.51.692,35.06.01.886",
        "220003,三島,みしま,35.1264,138.9113,138.54.51.886,35.07.23.265",
        "220004,伊東,いとう,34.9746,139.0924,139.05.43.875,34.58.16.715",
        "220005,修善寺,しゅぜんじ,34.9747,138.9476,138.57.02.552,34.58.17.084",
        "280001,三ノ宮,さんのみや,34.6946,135.1951,135.11.52.383,34.41.28.852",
        "280002,神戸,こうべ,34.6796,135.1780,135.10.50.816,34.40.34.848",
        "280003,豊岡,とよおか,35.5406,134.8225,134.49.31.052,35.32.14.801",
        "280004,城崎温泉,きのさきおんせん,35.6278,134.8106,134.48.48.223,35.37.28.756",
        "280005,谷上,たにがみ,34.7603,135.1708,135.10.24.907,34.45.25.399",
        "280006,有馬温泉,ありまおんせん,34.7985,135.2483,135.15.03.937,34.47.42.929",
        "380001,松山,まつやま,33.8338,132.7540,132.45.23.551,33.49.49.794",
        "380002,今治,いまばり,34.0677,132.9977,133.00.00.983,34.03.51.909",
        "380003,松山駅前,まつやまえきまえ,33.8345,132.7551,132.45.27.511,33.49.52.314",
        "380004,道後温泉,どうごおんせん,33.8508,132.7851,132.47.15.523,33.50.50.999",
        "440001,大分,おおいた,33.2332,131.6065,131.36.32.108,33.13.47.475",
        "440002,別府,べっぷ,33.2794,131.5003,131.30.09.764,33.16.33.820",
        "440003,由布院,ゆふいん,33.2628,131.3556,131.21.28.798,33.15.34.062"};
    // pref|line code|line name|stations in order. "+N" inserts N generated stations evenly between
    // its neighbours (line 1401 in 22 has more than 100 stations, so a search by it needs paging).
    private static final String[] LINE_ROWS = {"01|1101|JR函館本線|010002 010003 010001",
        "01|1102|JR千歳線|010001 010005 010004", "01|1103|JR室蘭本線|010008 010007 010006",
        "04|1201|JR東北本線|040002 040001 040003", "04|1202|JR仙山線|040001 040004 040005",
        "04|1203|JR陸羽東線|040006 040007", "10|1301|JR上越線|100001 100002 100003",
        "10|1302|JR吾妻線|100002 100004 100005", "10|1303|JR両毛線|100001 100006 100007",
        "14|1401|JR東海道本線|140001 140002 140003", "14|1402|小田急小田原線|140004 140003",
        "14|1403|箱根登山鉄道|140003 140005 140006", "22|1401|JR東海道本線|220002 +60 220003 +50 220001",
        "22|1501|JR伊東線|220002 220004", "22|1502|伊豆箱根鉄道駿豆線|220003 220005",
        "28|1601|JR山陰本線|280003 280004", "28|1602|神戸電鉄有馬線|280005 280006",
        "28|1603|JR神戸線|280001 280002", "38|1701|JR予讃線|380001 380002",
        "38|1702|伊予鉄道市内線|380003 380004", "44|1801|JR日豊本線|440002 440001",
        "44|1802|JR久大本線|440001 440003"};
    // code|name|kana|pref|lat|lon|info (as in onsen.xml), then the 9 category flags (Ski Sea Beach
    // Lake Keiryu Hyoukou Yumeguri Nigoriyu One), the good-to-know line and the small onsens
    // (name,nearest station,minutes station->onsen,natures,15 efficacy flags;...).
    private static final String[] AREA_ROWS = {
        "010101|登別温泉|のぼりべつおんせん|01|42.4961|141.1447|地獄谷から湧く9種類の泉質がそろう北海道を代表する温泉地。|000010110|地獄谷の遊歩道散策|登別温泉,010007,15,硫黄泉/食塩泉/鉄泉,111011110000100;カルルス温泉,010007,30,単純温泉,100000001000101",
        "010102|定山渓温泉|じょうざんけいおんせん|01|42.9672|141.1667|札幌の奥座敷。豊平川の渓谷に沿って宿が並ぶ。|000010000|豊平川沿いの足湯めぐり|定山渓温泉,010001,60,食塩泉,111100001000100",
        "010103|洞爺湖温泉|とうやこおんせん|01|42.5666|140.8189|洞爺湖の南岸に広がる温泉街。湖上の花火が名物。|000100000|湖上の花火大会|洞爺湖温泉,010008,20,食塩泉/石膏泉,111011000000100",
        "040101|秋保温泉|あきうおんせん|04|38.2258|140.7122|仙台の奥座敷として古くから親しまれる名湯。|000010000|秋保大滝|秋保温泉,040001,50,食塩泉,111100001000100",
        "040102|鳴子温泉|なるこおんせん|04|38.7425|140.7186|こけしの里として知られる湯治場。多彩な泉質が魅力。|000010110|こけし工房めぐり|鳴子温泉,040007,3,硫黄泉,101011000001100;中山平温泉,040007,20,重曹泉,110000100000110",
        "100101|草津温泉|くさつおんせん|10|36.6228|138.5961|湯畑を中心に広がる日本有数の湧出量を誇る温泉地。|100001110|湯畑と湯もみショー|草津温泉,100005,25,酸性泉/硫黄泉,111111000001100",
        "100102|伊香保温泉|いかほおんせん|10|36.4986|138.9208|石段街で知られる黄金の湯と白銀の湯の温泉地。|000001100|石段街の食べ歩き|伊香保温泉,100002,25,硫酸塩泉/単純温泉,110111000000100",
        "100103|四万温泉|しまおんせん|10|36.6911|138.7806|四万の病を癒すといわれる清流沿いの静かな温泉地。|000010000|奥四万湖の四万ブルー|四万温泉,100004,40,塩化物泉,111100111000100",
        "140101|箱根湯本温泉|はこねゆもとおんせん|14|35.2326|139.1069|箱根の玄関口。駅前から温泉街が続く。|000010100|日帰り湯めぐり|箱根湯本温泉,140005,5,単純温泉,100000001000100;塔之沢温泉,140005,10,単純温泉,100000000000100",
        "140102|強羅温泉|ごうらおんせん|14|35.2464|139.0508|登山電車の終点に広がる高原の温泉地。|000001000|強羅公園|強羅温泉,140006,3,硫黄泉/食塩泉,111100000001100",
        "140103|湯河原温泉|ゆがわらおんせん|14|35.1461|139.0797|万葉集にも詠まれた歴史ある温泉地。|000010000|万葉公園の足湯|湯河原温泉,220002,20,弱食塩泉,111100000000100",
        "220101|熱海温泉|あたみおんせん|22|35.0964|139.0717|相模湾に面した海辺の温泉リゾート。|011000000|海上花火大会|熱海温泉,220002,5,塩化物泉,111100001000100",
        "220102|伊東温泉|いとうおんせん|22|34.9656|139.1019|豊富な湯量を誇る東伊豆の温泉地。|011000100|七つの共同湯めぐり|伊東温泉,220004,5,単純温泉,100000000000100",
        "220103|修善寺温泉|しゅぜんじおんせん|22|34.9700|138.9294|桂川沿いに古刹と竹林の小径がある伊豆最古の温泉。|000010000|竹林の小径|修善寺温泉,220005,10,アルカリ性単純温泉,110000000000100",
        "280101|有馬温泉|ありまおんせん|28|34.7972|135.2475|金泉と銀泉で知られる日本最古級の温泉地。|000000110|金泉・銀泉の外湯|有馬温泉,280006,5,含鉄泉/炭酸泉,111111010000110",
        "280102|城崎温泉|きのさきおんせん|28|35.6253|134.8108|柳並木の街並みと七つの外湯めぐりが人気。|000000100|七つの外湯めぐり|城崎温泉,280004,5,塩化物泉,111100001000100",
        "380101|道後温泉|どうごおんせん|38|33.8519|132.7864|三千年の歴史を持つといわれる日本最古の温泉のひとつ。|000000101|道後温泉本館|道後温泉,380004,3,アルカリ性単純温泉,110000000000110",
        "380102|鈍川温泉|にぶかわおんせん|38|33.9869|132.9036|今治の奥座敷。渓流沿いの静かな温泉地。|000010001|渓流の遊歩道|鈍川温泉,380002,35,単純温泉,100000000000100",
        "440101|別府温泉|べっぷおんせん|44|33.2846|131.4914|源泉数・湧出量ともに日本一の温泉地。地獄めぐりが名物。|010000110|地獄めぐり|別府温泉,440002,10,炭酸水素塩泉,110000010110100;鉄輪温泉,440002,20,塩化物泉,111100000000100;明礬温泉,440002,25,硫黄泉,101011000001000",
        "440102|由布院温泉|ゆふいんおんせん|44|33.2644|131.3558|由布岳のふもと、美術館やカフェが点在する温泉地。|000110001|金鱗湖の朝霧|由布院温泉,440003,5,単純温泉,100000000000100"};

    private static final String[] INN_WORDS = {"湯元", "翠山", "花月", "松風", "清流", "山水", "朝日", "月見", "白樺",
        "桜井", "青葉", "紅葉", "鶴の", "亀の", "雪月"};
    private static final String[] NICKS = {"ゆけむり", "たびびと", "おんせん好き", "はなこ", "たろう", "さくら",
        "やまびこ", "うみかぜ"};
    private static final String[] PRICE_RANGES = {"5001～10000円", "10001～15000円", "15001～20000円",
        "20001～30000円", "30001円～"};

    static {
        for (String r : PREF_ROWS) {
            String[] f = r.split("\\|");
            PREFS.put(f[0], new Pref(f[0], f[1], f[2]));
        }
        for (String r : STATION_ROWS) {
            String[] f = r.split(",");
            STATIONS.put(f[0], new Station(f[0], f[1], f[2], f[0].substring(0, 2), Double.parseDouble(f[3]),
                    Double.parseDouble(f[4]), f[5], f[6]));
        }
        int generated = 0;
        for (String r : LINE_ROWS) {
            String[] f = r.split("\\|");
            String[] parts = f[3].split(" ");
            List<Station> list = new ArrayList<>();
            for (int i = 0; i < parts.length; i++) {
                if (!parts[i].startsWith("+")) {
                    list.add(STATIONS.get(parts[i]));
                    continue;
                }
                Station a = STATIONS.get(parts[i - 1]), b = STATIONS.get(parts[i + 1]);
                int n = Integer.parseInt(parts[i].substring(1));
                for (int k = 1; k <= n; k++) {
                    generated++;
                    double lat = a.lat + (b.lat - a.lat) * k / (n + 1), lon = a.lon + (b.lon - a.lon) * k / (n + 1);
                    int[] ms = toTokyoMs(lat, lon);
                    Station s = new Station(f[0] + (1000 + generated), "東海道" + generated, "とうかいどう" + generated,
                            f[0], lat, lon, dms(ms[1]), dms(ms[0]));
                    STATIONS.put(s.code, s);
                    list.add(s);
                }
            }
            LINES.add(new Line(f[0], f[1], f[2], list));
        }
        int springNo = 0;
        for (String r : AREA_ROWS) {
            String[] f = r.split("\\|");
            double lat = Double.parseDouble(f[4]), lon = Double.parseDouble(f[5]);
            List<Spring> springs = new ArrayList<>();
            for (String s : f[9].split(";")) {
                String[] g = s.split(",");
                int j = springs.size();
                springs.add(new Spring(String.format("%04d", 1001 + springNo++), g[0], g[1], Integer.parseInt(g[2]),
                        g[3], g[4], lat + j * 0.004, lon + j * 0.005));
            }
            Area area = new Area(f[0], f[1], f[2], f[3], lat, lon, f[6], f[7], f[8], springs);
            AREAS.put(area.code, area);
            // 100101 has enough inns for several pages of 20.
            int count = "100101".equals(area.code) ? 45 : 3 + AREAS.size() % 5;
            for (int j = 1; j <= count; j++)
                addInn(area, j);
        }
    }

    private static void addInn(Area area, int j) {
        Inn inn = new Inn();
        inn.code = area.code + String.format("%02d", j);
        inn.area = area;
        int h = hash(inn.code);
        inn.type = j % 7 == 3 ? 2 : j % 7 == 5 ? 4 : j % 11 == 6 ? 5 : j % 13 == 9 ? 3 : 1;
        String shortName = area.name.replace("温泉", ""), word = INN_WORDS[(j - 1 + AREAS.size()) % INN_WORDS.length];
        inn.name = switch (inn.type) {
            case 2 -> "ペンション" + word;
            case 3 -> shortName + "貸別荘" + word;
            case 4 -> shortName + word + "ホテル";
            case 5 -> "国民宿舎" + shortName + "荘";
            default -> shortName + "温泉 " + word + (j % 2 == 0 ? "旅館" : "の宿");
        } + (j > INN_WORDS.length ? " " + ((j - 1) / INN_WORDS.length + 1) + "号館" : "");
        inn.catchCopy = area.goodInfo + "まで" + (1 + h % 15) + "分。" + TYPE_NAMES[inn.type] + "でくつろぐ湯の時間。";
        inn.lat = area.lat + ((h % 21) - 10) * 0.0015;
        inn.lon = area.lon + (((h >> 5) % 21) - 10) * 0.0018;
        inn.postCode = String.format("%03d-%04d", 100 + Integer.parseInt(area.pref) * 10, h % 10000);
        inn.address = PREFS.get(area.pref).name + area.name.replace("温泉", "") + (1 + j % 9) + "-" + (1 + h % 30);
        inn.basePrice = (inn.type == 1 ? 12000 : inn.type == 4 ? 6000 : 8000) + (h % 12) * 1000;
        String areaFlags = area.flags;
        for (int k = 0; k < HOTEL_KEYS.length; k++) {
            String key = HOTEL_KEYS[k];
            boolean on = hash(inn.code + key) % 5 < 2;
            if (key.equals("onsen") || key.equals("pub_bath") || key.equals("parking")) on = true;
            if (key.equals("5_beach")) on &= areaFlags.charAt(1) == '1' || areaFlags.charAt(2) == '1';
            if (key.equals("5_slope") || key.startsWith("r_")) on &= areaFlags.charAt(0) == '1';
            if (key.equals("cloudy")) on = areaFlags.charAt(7) == '1' && hash(inn.code + key) % 3 > 0;
            if (on) inn.flags.add(key);
        }
        for (int k = 0; k < 3 + h % 2; k++) {
            int kind = (h + k * 3) % ROOM_KEYS.length;
            if (inn.type == 1 && k == 0) kind = 0;
            inn.rooms.add(new Room(inn.code + "R" + (k + 1), ROOM_KEYS[kind],
                    (k == 2 ? "特別室 " : "") + ROOM_NAMES[kind] + (kind < 2 ? "10畳" : ""), ROOM_CAPACITY[kind]));
        }
        // The first inn of 100101 has more plans than one page of 20.
        int plans = inn.code.equals("10010101") ? 25 : 3 + h % 4;
        for (int k = 0; k < plans; k++) {
            Room room = inn.rooms.get(k % inn.rooms.size());
            int meal = (k + h) % 4;
            Set<String> features = new TreeSet<>();
            for (String key : FEATURE_KEYS)
                if (hash(inn.code + k + key) % 3 == 0) features.add(key);
            if ((meal & 1) == 0) { features.remove("prv_b"); features.remove("room_b"); }
            if (meal < 2) { features.remove("prv_d"); features.remove("room_d"); }
            if (room.name.startsWith("特別室")) features.add("sp_room"); else features.remove("sp_room");
            int price = inn.basePrice + new int[] {0, 1500, 4000, 6000}[meal] + (features.contains("sp_room") ? 5000 : 0) + k * 300;
            String name = (k == 0 ? "【スタンダード】" : features.contains("p_ok") ? "【ポイント利用可】" : "【" + (k + 1) + "番】")
                    + MEALS[meal] + "の" + room.name + "プラン";
            inn.plans.add(new Plan(String.format("%08d", 10000 + k * 7 + h % 7 + j * 100), inn, room, name, meal,
                    features, price, room.kind.equals("jpn_room") && k % 3 == 2, hash(inn.code + "pop" + k) % 100));
        }
        int reviews = inn.code.equals("10010101") ? 35 : h % 17;
        for (int k = 0; k < reviews; k++) {
            int r = hash(inn.code + "rv" + k);
            Integer[] scores = new Integer[7];
            for (int s = 0; s < 7; s++)
                scores[s] = s > 0 && (r >> (s + 7)) % 9 == 0 ? null : Math.max(1, Math.min(5, 2 + r % 4 + (r >> (s * 3)) % 3 - 1));
            Plan p = inn.plans.get(k % inn.plans.size());
            inn.reviews.add(new Review(String.format("2024/%02d/%02d", 12 - k % 12, 1 + r % 28), NICKS[r % NICKS.length]
                    + (k + 1), r % 2 == 0 ? "男性" : "女性", (20 + (r % 5) * 10) + "代",
                    "お湯が" + (scores[2] == null || scores[2] > 3 ? "とても良かった" : "少しぬるかった") + "です。\n" + p.room.name
                    + "に泊まりました。", p.name, String.format("2024年%d月", 12 - k % 12),
                    PRICE_RANGES[r % PRICE_RANGES.length], scores,
                    k % 3 == 0 ? "ご宿泊ありがとうございました。またのお越しをお待ちしております。" : null));
        }
        INNS.put(inn.code, inn);
    }

    /** Stable, non-negative hash (String.hashCode is fixed by the language). */
    static int hash(String s) {
        int h = s.hashCode() * 0x9E3779B1;
        return (h ^ (h >>> 15)) & 0x7fffffff;
    }

    /** Stock of a plan's rooms that night: -1 = many (sent empty), 0 = full. */
    static int stock(Plan plan, LocalDate d) {
        int h = hash(plan.code + plan.inn.code + d) % 9;
        return h == 0 ? 0 : h <= 4 ? h : -1;
    }

    static boolean noArrival(Plan plan, LocalDate d) {
        return hash(plan.code + "x" + d) % 23 == 0;
    }

    /** Price per adult (or per room for room plans) that night, tax excluded. */
    static int nightPrice(Plan plan, LocalDate d) {
        LocalDate next = d.plusDays(1);
        boolean peak = d.getDayOfWeek() == DayOfWeek.SATURDAY || (next.getMonthValue() == 1 && next.getDayOfMonth() <= 3)
                || (next.getMonthValue() == 5 && next.getDayOfMonth() >= 3 && next.getDayOfMonth() <= 5)
                || (next.getMonthValue() == 8 && next.getDayOfMonth() >= 13 && next.getDayOfMonth() <= 15);
        return (plan.perRoom ? plan.price * 2 : plan.price) + (peak ? 3000 : 0);
    }

    /** WGS84 degrees to Tokyo-datum milliseconds of arc {lat, lon}, the inverse of the app's CoordinateConverter.toGeoPoint. */
    static int[] toTokyoMs(double lat, double lon) {
        return new int[] {(int) ((lat * 1.000106961 - lon * 1.7467e-05 - 0.004602017) * 3600000.0),
            (int) ((1.000083049 * lon + 4.6047e-05 * lat - 0.010041046) * 3600000.0)};
    }

    /** Tokyo-datum milliseconds of arc to WGS84 degrees {lat, lon}, as CoordinateConverter.toGeoPoint. */
    static double[] toWgs(int latMs, int lonMs) {
        double lat = latMs / 3600000.0, lon = lonMs / 3600000.0;
        return new double[] {lat - 0.00010695 * lat + 0.000017464 * lon + 0.0046017,
            lon - 0.000046038 * lat - 0.000083043 * lon + 0.01004};
    }

    static String dms(int ms) {
        return String.format("%d.%02d.%02d.%03d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000);
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }

    private StandInData() {}
}
