/*
 * Supplies a grid with 62 fixed mark images, one square ImageView per entry of mThumbIds. A
 * position is both the index into that array and the item id, so callers map a selection back to a
 * drawable through mThumbIds[position].
 */
package info.androidx.buylistf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class SelectMarkAdapter extends BaseAdapter{
	private Context mContext;

	// コンストラクタ
	public SelectMarkAdapter(Context c) {
		mContext = c;
	}
	// gridの数を返す
	@Override
	public int getCount() {
		// Always 62, the length of the resource table.
		return mThumbIds.length;
	}
	@Override
	public Object getItem(int position) {
		// No item object; the drawable id is mThumbIds[position].
		return null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	// ビューを返す
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// Size, scaling and padding are set only on newly created views; a recycled view keeps
		// them.
		if (convertView == null) { // if it's not recycled, initialize some
									// attributes
			imageView = new ImageView(mContext);
			// 60 × 60 pixels, with 10-pixel padding on each side.
			imageView.setLayoutParams(new AbsListView.LayoutParams(60, 60));
			//アスペクト比を崩さずに、ViewいっぱいまでBitmap表示する
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setPadding(10, 10, 10, 10);
		} else {
			imageView = (ImageView) convertView;
		}
		// Set on every call, because a recycled view still shows the image of its previous
		// position.
		imageView.setImageResource(mThumbIds[position]);
		return imageView;
	}

	// リソースIDを格納
	public static final Integer[] mThumbIds = {
				R.drawable.dmark1,R.drawable.dmark2,R.drawable.dmark3,R.drawable.dmark4, R.drawable.dmark5,
				R.drawable.dmark6,R.drawable.dmark7,R.drawable.dmark8,R.drawable.dmark9,R.drawable.dmark10,
				R.drawable.dmark11,R.drawable.dmark12,R.drawable.dmark13,R.drawable.dmark14,R.drawable.dmark15,
				R.drawable.dmark16,R.drawable.dmark17,R.drawable.dmark18,R.drawable.dmark19,R.drawable.dmark20,
				R.drawable.dmark21,R.drawable.dmark22,R.drawable.dmark23,R.drawable.dmark24,R.drawable.dmark25,
				R.drawable.dmark26,R.drawable.dmark27,R.drawable.dmark28,R.drawable.dmark29,R.drawable.dmark30,
				R.drawable.dmark31,R.drawable.dmark32,R.drawable.dmark33,R.drawable.dmark34,R.drawable.dmark35,
				R.drawable.dmark36,R.drawable.dmark37,R.drawable.dmark38,R.drawable.dmark39,R.drawable.dmark40,
				R.drawable.dmark41,R.drawable.dmark42,R.drawable.dmark43,R.drawable.dmark44,R.drawable.dmark45,
				R.drawable.dmark46,R.drawable.dmark47,R.drawable.dmark48,R.drawable.dmark49,R.drawable.dmark50,
				R.drawable.dmark51,R.drawable.dmark52,R.drawable.dmark53,R.drawable.dmark54,R.drawable.dmark55,
				R.drawable.dmark56,R.drawable.dmark57,R.drawable.dmark58,R.drawable.dmark59,R.drawable.dmark60,
				R.drawable.dmark61,R.drawable.dmark62
	};
}
