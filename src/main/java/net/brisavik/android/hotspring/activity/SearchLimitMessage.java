package net.brisavik.android.hotspring.activity;

/**
 * 検索限界メッセージに施す書式。
 */
final class SearchLimitMessage {
    /**
     * 検索限界メッセージの文字列を生成する。
     * @param searchLimit 1回の検索結果表示限界件数
     * @return 限界数を付加した文字列
     */
    public static String format(final int searchLimit) {
        // %1$d uses the single argument twice, so 200 fills both counts with 200.
        return String.format("該当件数が%1$d件を超えたので、並び順にそって%1$d件を表示しています。", searchLimit);
    }
}
