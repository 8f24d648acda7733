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
    // code,name,kana,lat,lon (WGS84),X,Y (DMS, Tokyo datum) as in DATA.md; rows without X,Y get them from
    // toTokyoMs.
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
        "440003,由布院,ゆふいん,33.2628,131.3556,131.21.28.798,33.15.34.062",
        "010009,帯広,おびひろ,42.9174,143.2044",
        "010010,釧路,くしろ,42.9904,144.3820",
        "010011,旭川,あさひかわ,43.7627,142.3583",
        "010012,上川,かみかわ,43.8464,142.7697",
        "010013,川湯温泉,かわゆおんせん,43.6197,144.4692",
        "040008,白石,しろいし,38.0022,140.6206",
        "100008,後閑,ごかん,36.6753,139.0328",
        "100009,水上,みなかみ,36.7731,138.9714",
        "100010,磯部,いそべ,36.3050,138.8372",
        "140007,鶴巻温泉,つるまきおんせん,35.3697,139.2714",
        "140008,新松田,しんまつだ,35.3434,139.1393",
        "220006,伊豆熱川,いずあたがわ,34.8175,139.0667",
        "220007,伊豆急下田,いずきゅうしもだ,34.6794,138.9458",
        "220008,伊豆長岡,いずながおか,35.0392,138.9292",
        "280007,浜坂,はまさか,35.6225,134.4533",
        "280008,姫路,ひめじ,34.8267,134.6906",
        "280009,尼崎,あまがさき,34.7327,135.4222",
        "280010,宝塚,たからづか,34.8113,135.3426",
        "280011,相生,あいおい,34.8064,134.4681",
        "280012,播州赤穂,ばんしゅうあこう,34.7539,134.3897",
        "380005,伊予西条,いよさいじょう,33.9175,133.1817",
        "380006,伊予大洲,いよおおず,33.5233,132.5581",
        "440004,湯平,ゆのひら,33.2233,131.3206",
        "440005,豊後森,ぶんごもり,33.2744,131.1536",
        "440006,天ケ瀬,あまがせ,33.2983,131.0997",
        "440007,日田,ひた,33.3214,130.9406"};
    // pref|line code|line name|stations in order. "+N" inserts N generated stations evenly between
    // its neighbours (line 1401 in 22 has more than 100 stations, so a search by it needs paging).
    private static final String[] LINE_ROWS = {"01|1101|JR函館本線|010002 010003 010001",
        "01|1102|JR千歳線|010001 010005 010004", "01|1103|JR室蘭本線|010008 010007 010006", "01|1104|JR根室本線|010009 010010",
        "01|1105|JR石北本線|010011 010012", "01|1106|JR釧網本線|010010 010013", "04|1201|JR東北本線|040008 040002 040001 040003",
        "04|1202|JR仙山線|040001 040004 040005", "04|1203|JR陸羽東線|040006 040007",
        "10|1301|JR上越線|100001 100002 100003 100008 100009", "10|1302|JR吾妻線|100002 100004 100005",
        "10|1303|JR両毛線|100001 100006 100007", "10|1304|JR信越本線|100001 100010", "14|1401|JR東海道本線|140001 140002 140003",
        "14|1402|小田急小田原線|140004 140007 140008 140003", "14|1403|箱根登山鉄道|140003 140005 140006",
        "22|1401|JR東海道本線|220002 +60 220003 +50 220001", "22|1501|JR伊東線|220002 220004",
        "22|1502|伊豆箱根鉄道駿豆線|220003 220008 220005", "22|1503|伊豆急行線|220006 220007",
        "28|1601|JR山陰本線|280003 280004 280007", "28|1602|神戸電鉄有馬線|280005 280006", "28|1603|JR神戸線|280001 280002 280008",
        "28|1604|JR宝塚線|280009 280010", "28|1605|JR赤穂線|280011 280012", "38|1701|JR予讃線|380006 380001 380002 380005",
        "38|1702|伊予鉄道市内線|380003 380004", "44|1801|JR日豊本線|440002 440001",
        "44|1802|JR久大本線|440001 440004 440003 440005 440006 440007"};
    // code|name|kana|pref|lat|lon|info (as in onsen.xml), then the 9 category flags (Ski Sea Beach
    // Lake Keiryu Hyoukou Yumeguri Nigoriyu One), the good-to-know line and the small onsens
    // (name,nearest station,minutes station->onsen,natures[,15 efficacy flags];...). Without flags, a small
    // onsen gets the efficacies of its natures (NATURE_EFFECTS).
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
        "440102|由布院温泉|ゆふいんおんせん|44|33.2644|131.3558|由布岳のふもと、美術館やカフェが点在する温泉地。|000110001|金鱗湖の朝霧|由布院温泉,440003,5,単純温泉,100000000000100",
        "010104|湯の川温泉|ゆのかわおんせん|01|41.7786|140.7900|函館の市街地に近い海辺の温泉街。津軽海峡を望む宿が並ぶ。|010000000|函館山の夜景|湯の川温泉,010002,20,塩化物泉",
        "010105|阿寒湖温泉|あかんこおんせん|01|43.4333|144.0986|マリモの生育する阿寒湖の湖畔に広がる温泉街。アイヌ文化にも触れられる。|000100000|アイヌコタンの古式舞踊|阿寒湖温泉,010010,120,単純温泉",
        "010106|川湯温泉|かわゆおんせん|01|43.6353|144.4372|硫黄山のふもと、強い酸性の湯が川となって流れる温泉地。|000010000|硫黄山の散策|川湯温泉,010013,10,酸性泉/硫黄泉",
        "010107|層雲峡温泉|そううんきょうおんせん|01|43.7231|142.9450|大雪山のふもと、断崖が続く峡谷にある温泉地。|100011000|銀河・流星の滝|層雲峡温泉,010012,30,単純温泉",
        "010108|十勝川温泉|とかちがわおんせん|01|42.9614|143.3114|植物由来の有機物を含むモール温泉で知られる十勝平野の温泉地。|000010000|十勝川の白鳥|十勝川温泉,010009,30,アルカリ性単純温泉",
        "010109|朝里川温泉|あさりがわおんせん|01|43.1408|141.0339|小樽の奥座敷。スキー場に近い山あいの静かな温泉地。|100010000|朝里川温泉スキー場|朝里川温泉,010003,20,塩化物泉",
        "040103|作並温泉|さくなみおんせん|04|38.3058|140.6211|広瀬川の上流、渓谷に沿って宿が点在する仙台の奥座敷。|000010000|宮城峡蒸溜所の見学|作並温泉,040005,10,アルカリ性単純温泉",
        "040104|遠刈田温泉|とおがったおんせん|04|38.1189|140.5367|蔵王連峰のふもと、こけしの里として知られる温泉街。|100001000|蔵王エコーライン|遠刈田温泉,040008,45,硫酸塩泉;青根温泉,040008,50,単純温泉",
        "040105|鎌先温泉|かまさきおんせん|04|38.0358|140.5897|古くから「奥州の薬湯」と呼ばれ、湯治場の面影を残す温泉地。|000000000|白石城|鎌先温泉,040008,15,硫酸塩泉",
        "040106|鬼首温泉|おにこうべおんせん|04|38.8122|140.6558|間欠泉が噴き上がる、鳴子の奥の高原の温泉地。|100001000|間欠泉「弁天」|鬼首温泉,040007,25,塩化物泉;吹上温泉,040007,30,単純温泉",
        "040107|松島温泉|まつしまおんせん|04|38.3706|141.0625|日本三景松島の島々を望む海辺の温泉地。|010000000|松島湾の遊覧船|松島温泉,040003,15,塩化物泉",
        "040108|峩々温泉|ががおんせん|04|38.1433|140.4739|蔵王の山中にたたずむ一軒宿。胃腸の湯として知られる。|000011001|あつ湯のかけ湯|峩々温泉,040008,60,炭酸水素塩泉",
        "040109|小原温泉|おばらおんせん|04|38.0575|140.5325|白石川の渓谷沿いに宿が並ぶ、歴史ある静かな温泉地。|000010000|材木岩公園|小原温泉,040008,20,アルカリ性単純温泉",
        "100104|水上温泉|みなかみおんせん|10|36.7786|138.9717|利根川の渓谷に沿って旅館が並ぶ、谷川岳のふもとの温泉地。|100010100|谷川岳ロープウェイ|水上温泉,100009,10,硫酸塩泉;谷川温泉,100009,15,単純温泉",
        "100105|万座温泉|まんざおんせん|10|36.6339|138.5069|標高1800mの高原に湧く、乳白色の硫黄泉の温泉地。|100001010|万座温泉スキー場|万座温泉,100005,60,酸性泉/硫黄泉",
        "100106|老神温泉|おいがみおんせん|10|36.7414|139.2400|片品川の渓谷に沿う温泉街。赤城の神と日光の神の伝説が残る。|000010000|吹割の滝|老神温泉,100003,40,単純温泉",
        "100107|宝川温泉|たからがわおんせん|10|36.8403|139.0086|宝川の渓流沿いに大露天風呂が並ぶ山あいの一軒宿。|000010001|川沿いの大露天風呂|宝川温泉,100009,40,単純温泉",
        "100108|法師温泉|ほうしおんせん|10|36.7283|138.8369|三国峠のふもとにたたずむ一軒宿。足元から湯が湧く木造の湯殿が名物。|000011001|明治期の木造湯殿|法師温泉,100008,50,硫酸塩泉",
        "100109|磯部温泉|いそべおんせん|10|36.3047|138.8386|温泉記号発祥の地といわれる、碓氷川沿いの温泉地。|000010000|磯部せんべい|磯部温泉,100010,5,塩化物泉",
        "140104|仙石原温泉|せんごくはらおんせん|14|35.2600|139.0110|箱根外輪山に囲まれた高原に広がる、美術館の多い温泉地。|000001010|仙石原すすき草原|仙石原温泉,140005,30,硫黄泉/酸性泉;姥子温泉,140005,40,硫酸塩泉",
        "140105|芦ノ湖温泉|あしのこおんせん|14|35.1969|139.0261|富士山と芦ノ湖を望む湖畔の温泉地。遊覧船の港がある。|000101000|芦ノ湖の遊覧船|芦ノ湖温泉,140005,40,硫酸塩泉",
        "140106|鶴巻温泉|つるまきおんせん|14|35.3683|139.2706|カルシウムを多く含む湯で知られる、駅前の温泉地。|000000000|大山の登山|鶴巻温泉,140007,3,塩化物泉",
        "140107|七沢温泉|ななさわおんせん|14|35.4481|139.2847|丹沢の山すそに湧く、アルカリ性の湯の静かな温泉地。|000010000|七沢森林公園|七沢温泉,140004,25,アルカリ性単純温泉",
        "140108|飯山温泉|いいやまおんせん|14|35.4642|139.3117|小鮎川沿いに宿が並ぶ、厚木の奥座敷。|000010000|飯山観音|飯山温泉,140004,20,アルカリ性単純温泉",
        "140109|中川温泉|なかがわおんせん|14|35.4478|139.0625|丹沢湖の奥、中川川沿いの山あいにある静かな温泉地。|000110000|丹沢湖の湖畔散策|中川温泉,140008,70,アルカリ性単純温泉",
        "220104|熱川温泉|あたがわおんせん|22|34.8175|139.0700|海岸に湯けむりが立ちのぼる東伊豆の温泉地。|011000000|熱川バナナワニ園|熱川温泉,220006,3,塩化物泉",
        "220105|下田温泉|しもだおんせん|22|34.6744|138.9450|黒船来航の歴史が残る港町。白浜の海水浴場にも近い。|011000000|ペリーロードの散策|下田温泉,220007,5,単純温泉",
        "220106|土肥温泉|といおんせん|22|34.9150|138.7892|駿河湾越しに富士山と夕日を望む西伊豆の温泉地。|011000000|土肥金山|土肥温泉,220005,50,硫酸塩泉",
        "220107|伊豆長岡温泉|いずながおかおんせん|22|35.0331|138.9394|狩野川の東に広がる、長岡と古奈の二つの湯からなる温泉地。|000000100|葛城山のロープウェイ|長岡温泉,220008,10,アルカリ性単純温泉;古奈温泉,220008,10,アルカリ性単純温泉",
        "220108|天城湯ヶ島温泉|あまぎゆがしまおんせん|22|34.8617|138.9350|「伊豆の踊子」の舞台となった、狩野川上流の温泉地。|000010000|浄蓮の滝|天城湯ヶ島温泉,220005,30,硫酸塩泉",
        "220109|梅ヶ島温泉|うめがしまおんせん|22|35.3075|138.3350|安倍川の源流近く、山あいにたたずむ静岡の奥座敷。|000011000|安倍の大滝|梅ヶ島温泉,220001,110,硫黄泉",
        "280103|湯村温泉|ゆむらおんせん|28|35.5536|134.4867|98度の荒湯が湧く、春来川沿いの但馬の温泉地。|000010000|荒湯の温泉たまご|湯村温泉,280007,25,炭酸水素塩泉",
        "280104|宝塚温泉|たからづかおんせん|28|34.8097|135.3447|武庫川沿いに広がる、歌劇の街の温泉地。|000010000|宝塚大劇場|宝塚温泉,280010,5,塩化物泉",
        "280105|洲本温泉|すもとおんせん|28|34.3431|134.9067|大浜海岸に面した淡路島の温泉地。|011000000|洲本城跡|洲本温泉,280001,90,単純温泉",
        "280106|塩田温泉|しおたおんせん|28|34.9392|134.6828|姫路の奥座敷。夢前川沿いの山あいに湧く温泉地。|000010000|書写山圓教寺|塩田温泉,280008,40,炭酸水素塩泉",
        "280107|浜坂温泉|はまさかおんせん|28|35.6206|134.4497|日本海に面した漁港の町の温泉地。松葉がにの水揚げで知られる。|011000000|浜坂漁港の松葉がに|浜坂温泉,280007,10,塩化物泉",
        "280108|神鍋温泉|かんなべおんせん|28|35.5167|134.6833|火山の神鍋山のふもと、スキー場に囲まれた高原の温泉地。|100001000|神鍋山の火口めぐり|神鍋温泉,280003,40,炭酸水素塩泉",
        "280109|赤穂温泉|あこうおんせん|28|34.7361|134.4108|播磨灘を望む、忠臣蔵の町の海辺の温泉地。|011000000|赤穂城跡と大石神社|赤穂温泉,280012,15,塩化物泉",
        "380103|奥道後温泉|おくどうごおんせん|38|33.8775|132.8283|石手川の渓谷にある、道後温泉の奥の温泉地。|000010000|石手川の渓谷散策|奥道後温泉,380001,40,硫黄泉",
        "380104|湯ノ浦温泉|ゆのうらおんせん|38|34.0164|132.9547|今治の南、しまなみ海道の入口に近い山あいの温泉地。|000000000|しまなみ海道のサイクリング|湯ノ浦温泉,380002,25,単純温泉",
        "380105|湯之谷温泉|ゆのたにおんせん|38|33.8878|133.1239|石鎚山のふもと、西条の里にある古くからの湯治場。|000000001|石鎚山の登山|湯之谷温泉,380005,15,単純温泉",
        "380106|小薮温泉|おやぶおんせん|38|33.5531|132.7464|大洲の山あいにたたずむ、歴史ある木造の湯宿の一軒宿。|000010001|臥龍山荘|小薮温泉,380006,40,硫黄泉",
        "440103|湯平温泉|ゆのひらおんせん|44|33.2108|131.2850|花合野川沿いの石畳の坂道に宿が並ぶ、胃腸の湯として名高い温泉地。|000010100|共同浴場めぐり|湯平温泉,440004,15,塩化物泉",
        "440104|天ヶ瀬温泉|あまがせおんせん|44|33.2953|131.0994|玖珠川の河原に露天風呂が並ぶ、豊後の名湯。|000010100|桜滝|天ヶ瀬温泉,440006,5,単純温泉",
        "440105|長湯温泉|ながゆおんせん|44|33.0614|131.3897|日本有数の炭酸泉が湧く、芹川沿いの温泉地。|000010000|ラムネ温泉|長湯温泉,440001,90,炭酸泉/炭酸水素塩泉",
        "440106|筋湯温泉|すじゆおんせん|44|33.1408|131.1961|九重連山のふもと、打たせ湯で知られる山あいの温泉地。|000001000|九重“夢”大吊橋|筋湯温泉,440005,60,単純温泉;寒の地獄温泉,440005,60,硫黄泉",
        "440107|宝泉寺温泉|ほうせんじおんせん|44|33.2208|131.1606|町田川沿いに宿が並ぶ、九重町の静かな温泉地。|000010000|九重の高原ドライブ|宝泉寺温泉,440005,20,単純温泉",
        "440108|日田温泉|ひたおんせん|44|33.3222|130.9361|三隈川のほとりに宿が並ぶ、天領の町の温泉地。|000010000|豆田町の町並み|日田温泉,440007,10,アルカリ性単純温泉",
        "440109|塚原温泉|つかはらおんせん|44|33.2806|131.4197|伽藍岳の中腹に湧く、強い酸性の湯で知られる一軒宿の温泉。|000001001|伽藍岳の火口見学|塚原温泉,440003,20,酸性泉"};

    /** Efficacy flags by nature (Ippan Yakedo Hifu Fujin Domyaku Ketsuatsu Shoukaki Benpi Tsufu Tannou Tanseki Tonyo
     *  Kyojaku Himan Etc). */
    private static final Map<String, String> NATURE_EFFECTS = Map.of("単純温泉", "100000000000100",
        "アルカリ性単純温泉", "110000000000110", "塩化物泉", "111100001000100", "硫酸塩泉", "111011000000100",
        "炭酸水素塩泉", "110000010110100", "硫黄泉", "101011000001100", "酸性泉", "101000000001000",
        "炭酸泉", "100011000000100");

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
            double lat = Double.parseDouble(f[3]), lon = Double.parseDouble(f[4]);
            int[] ms = toTokyoMs(lat, lon);
            STATIONS.put(f[0], new Station(f[0], f[1], f[2], f[0].substring(0, 2), lat, lon,
                    f.length > 5 ? f[5] : dms(ms[1]), f.length > 5 ? f[6] : dms(ms[0])));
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
                        g[3], g.length > 4 ? g[4] : effects(g[3]), lat + j * 0.004, lon + j * 0.005));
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

    private static String effects(String natures) {
        char[] flags = "000000000000000".toCharArray();
        for (String n : natures.split("/"))
            for (int i = 0; i < flags.length; i++)
                if (NATURE_EFFECTS.get(n).charAt(i) == '1') flags[i] = '1';
        return new String(flags);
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
