/*
 * Shows a chart of summed item amounts in a WebView. onCreate reads the totals, formats them as a
 * JavaScript object literal, wraps that text in a GraphObj and exposes it to graph.html as the
 * script object "graph". The page is loaded last, after the interface is registered, so its script
 * can reach the data.
 */
package info.androidx.buylistf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import info.androidx.buylistf.db.BuyDetail;
import info.androidx.buylistf.db.BuyDetailDao;

import java.util.List;

public class GraphActivity extends Activity {
	private GraphObj graph;
	private BuyDetailDao mBuyDetailDao;
    private Handler mHandler;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.graph);
        
		mBuyDetailDao = new BuyDetailDao(this);
        
    	// 参照先オブジェクトの生成
    	mHandler = new Handler();
        
    	// グラフのデータ取得
        String data = getItemData();
        
        // JavaScript側へ渡すグラフデータを保持するオブジェクト
        graph = new GraphObj(data);
        
        /*
         * WebView の設定
         */
        WebView webview = (WebView)findViewById(R.id.web_view);

        /* Java Script の呼び出しを許可する */
        webview.getSettings().setJavaScriptEnabled(true);

        /* "graph"というオブジェクト名で graph を参照 */
        webview.addJavascriptInterface(graph, "graph");

        /* HTML をロードする */
        webview.loadUrl("file:///android_asset/graph.html");
    }
    
    /* 
     * htmlファイルへ渡すデータのフォーマットを行う。
     * 列名はBuyDetailオブジェクトのgetter(getName,getAmount)から取得し、データは1行ずつ取得する。 
     * 
     */
    private String getItemData() {
    	// Stays empty when the sums list is empty, so the page receives "" instead of an object;
    	// otherwise rows Milk 3 and Egg 2 give {items: [{label: 'Milk', data: 3},{label: 'Egg',
    	// data: 2}]}.
    	String data = "";

    	List<BuyDetail> lists =  mBuyDetailDao.listItemSum(null, null);
    	if (lists.size() > 0) {
    		int intcnt = 0;
    		data = "{items: [";
        	for (BuyDetail buyDetail : lists) {
                if (intcnt > 0) {
                	data += ",";
                }
                data +=  "{label: '" + escapeJs(buyDetail.getName()) + "', data: " + buyDetail.getAmount() + "}"; 
                intcnt += 1;
        	}	
        	data += "]}";
    	}
    	return data;
    }

    /* JavaScriptの文字列リテラル用にエスケープする */
    private static String escapeJs(String value) {
    	// Backslashes are doubled first so that the backslashes added for quotes and line breaks
    	// are not doubled again; a null name becomes the text "null".
    	return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
    			.replace("\n", "\\n").replace("\r", "\\r");
    }
	
    class GraphObj {
        private String mGraphdata;
    	
    	GraphObj(String graphdata) {
    		setData(graphdata);
    	}
    	
        //グラフデータの設定
        public void setData(String graphdata) {
            mGraphdata = graphdata;
        }
     
        //グラフデータの取得
        public String getData(){
            return mGraphdata;
        }
         
        //UIスレッドをつかった処理例
        public void setResult(String strResult) {
             
            mHandler.post(new Runnable() {
                public void run() {
                }
            });
            
        }
    }
 
}
