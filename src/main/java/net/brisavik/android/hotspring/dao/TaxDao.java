/*
 * Stores per-API tax display settings through TaxProvider's content URI rather than a database
 * handle. saveTax checks whether a row exists for the API name, validates the input with
 * buildValues, and then inserts or updates. isTaxDisplayOn reads the mode back, and deleteExcept
 * removes rows for API names that are not listed. isTaxDisplayOn and saveTax close their cursors
 * and turn exceptions into a false result.
 */
package net.brisavik.android.hotspring.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

import net.brisavik.android.hotspring.TaxProvider;

/**
 * TaxDao
 *
 */
public final class TaxDao {
    private final ContentResolver resolver;
	
    /**
     * Projection for queryByApiName; index 2 is tax_display_mode, which isTaxDisplayOn reads by
     * position.
     */
    public static final String[] columns = {
			"_id",
			"api_name",
			"tax_display_mode",
	        "tax_rate",
	};
    
    public TaxDao(Context context) {
        this.resolver = context.getContentResolver();
    }


	/**
	 * The API name is passed as a selection argument rather than being placed in the SQL text.
	 */
	private Cursor queryByApiName(String apiName) {

        return resolver.query(TaxProvider.TaxTable.CONTENT_URI,
        					columns,
        					"api_name = ?",
        					new String[] { apiName },
        					null);
    }

	/**
	 * Returns true only when the first row for apiName has mode "1"; no row, mode "0" or any
	 * exception gives false.
	 */
	public boolean isTaxDisplayOn(String apiName) {
		Cursor cursor = null;

		boolean isTaxDisplayModeOn = false;
		try {
            cursor = this.queryByApiName(apiName);
            if (cursor.getCount() > 0) {
            	if(cursor.moveToFirst()){
            		isTaxDisplayModeOn = "1".equals(cursor.getString(2));
            	}
            }
        } catch (Exception ignored) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

		return isTaxDisplayModeOn;
	}
	
	/**
	 * 引数に指定されたAPI名以外のレコードを削除。引数がnullの場合、全削除も可能。
	 * @param excludeApiNames
	 */
	public void deleteExcept(String[] excludeApiNames) {

		// With {"a","b"} the selection becomes api_name NOT IN ( ?,? ); with null or an empty
		// array the string is still built but never used.
		StringBuilder selection = new StringBuilder();
		selection.append("api_name").append(" NOT IN (");
		
		if(excludeApiNames != null && excludeApiNames.length > 0){
			for(int i = 0; i < excludeApiNames.length; i++){
				if(i > 0){
					selection.append(",?");
				} else {
					selection.append(" ?");
				}
			}
		}
		selection.append(" )"); // 最後閉じカッコ
		
        // デリートの実行
		if(excludeApiNames != null && excludeApiNames.length > 0){
			// The else branch handles null or empty input by deleting every tax row.
			resolver.delete(TaxProvider.TaxTable.CONTENT_URI,
        					selection.toString(),
        					excludeApiNames);
			Log.i("TaxDao", "Tax delete not in apiName: " + Arrays.deepToString(excludeApiNames));
		} else {
			resolver.delete(TaxProvider.TaxTable.CONTENT_URI,
					null,
					null);
			Log.i("TaxDao", "Tax delete all");
		}
        
	}

    /**
     * 引数の各パラメータをひとつのレコードとしてDBに保存
     *
     * @param apiName
     * @param taxDisplayMode
     * @param taxRate
     */
    public boolean saveTax(String apiName, String taxDisplayMode, String taxRate) {
        // 指定api名がない場合、該当ステータスのインサートを行う
        // 指定api名が既に存在する場合、ステータスのアップデートを行う
        Cursor cursor = null;

        try {
            // 該当api名の存在チェック
            cursor = this.queryByApiName(apiName);

            // 存在しない場合
            if (cursor.getCount() <= 0) {

                // buildValues returns null for invalid input, and the method then returns false
                // without inserting anything.
                ContentValues cv = buildValues(apiName, taxDisplayMode, taxRate);
				if (cv != null) {
	                resolver.insert(TaxProvider.TaxTable.CONTENT_URI, cv);
	                Log.i("TaxDao", "Tax insert apiName= " + apiName
	                										+ ", taxDisplayMode= " + taxDisplayMode
	                										+ ", taxRate= " + taxRate);
				} else {
					// 値の不備があるのでノータッチ
					return false;
				}
                // 存在する場合
            } else if (cursor.moveToFirst()) {
            	ContentValues cv = buildValues(apiName, taxDisplayMode, taxRate);
            	if (cv != null) {
            		// The update matches by api_name, so every row with that name gets the new
            		// values; when taxRate is empty, tax_rate is left out of the values and the
            		// stored rate is kept.
            		resolver.update(TaxProvider.TaxTable.CONTENT_URI, cv, "api_name" + "= ?", new String[]{apiName});
	                Log.i("TaxDao", "Tax update apiName= " + apiName
													+ ", taxDisplayMode= " + taxDisplayMode
													+ ", taxRate= " + taxRate);
            	} else {
					// 値の不備があるのでノータッチ
            		return false;
            	}
            } else {
                return false;
            }
        } catch (Exception ignored) {
            // Any exception from the query or the write is swallowed and reported as false.
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return true;
    }


    /**
     * Returns null unless apiName and taxDisplayMode are non-empty, the mode is exactly "0" or
     * "1", and any rate given parses as a float. For example, ("x","2","8") and ("x","1","abc")
     * give null, while ("x","1","") gives values without tax_rate.
     */
    private static ContentValues buildValues(String apiName, String taxDisplayMode,
											String taxRate) {
    	
        ContentValues cv = new ContentValues();
    	
        // 1. 送られてきた情報が全部あるか否か。APIコード・画面表示有無がなければ追加しない(戻り値なし)
        // 2. 画面表示有無の値がおかしい場合は追加しない
        // 3. 税率が送られてこない場合は、税率を登録しない。

        // APIコード・画面表示有無の存在確認
        if( TextUtils.isEmpty(apiName) || TextUtils.isEmpty(taxDisplayMode)) {
        	return null;
        }

        // 画面表示有無の存在・値確認
        if( !"0".equals(taxDisplayMode) && !"1".equals(taxDisplayMode) ) {
        	return null;
        }

        cv.put("api_name", apiName);
        cv.put("tax_display_mode", taxDisplayMode);

        // 税率の存在確認と有効な形式かの確認
        if(!TextUtils.isEmpty(taxRate)) {
			try{
				// The parsed value is thrown away; only the format is checked, and the original
				// string is what goes into tax_rate.
				Float.parseFloat(taxRate);
			} catch (Exception e) {
				return null;
			}
			// 値の登録
			cv.put("tax_rate", taxRate);
        }

        return cv;
	}
}
