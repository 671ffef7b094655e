/*
 * Fills grid cells with emoji thumbnails. For each position it takes the Emoji, builds a drawable
 * name from thumb_ plus its code, looks up the resource id at run time and has Picasso load it
 * into the cell's ImageView. Recycled cells reuse their ImageView through a holder kept in the
 * view tag.
 */
package net.nortenex.emoji;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class EmojiAdapter extends ArrayAdapter<Emoji> {
	private int layoutRes;

	private Emoji currentItem;
	private Context context;

	public EmojiAdapter(Context context, int layoutRes,
			List<Emoji> items) {
		super(context, layoutRes, items);
		this.context = context;
		this.layoutRes = layoutRes;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A fresh cell is inflated from the given layout and its ImageView is found once, while a
		// recycled cell gets it back from its tag.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(getContext()).inflate(layoutRes,
					parent, false);
			holder = new ViewHolder();
			holder.image = convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		}else
			holder = (ViewHolder) convertView.getTag();

		currentItem = getItem(position);

		String thumb_name="thumb_"+currentItem.getUnicode();
		int thumb_resource=context.getResources().getIdentifier(thumb_name,"drawable",context.getPackageName());

		// A missing thumbnail (id 0) loads nothing, and the transparent error drawable covers one
		// that can't be decoded: either way the cell is left empty.
		if (thumb_resource == 0)
			Picasso.with(context).load((String) null).into(holder.image);
		else
			Picasso.with(context).load(thumb_resource).error(new ColorDrawable(android.graphics.Color.TRANSPARENT)).into(holder.image);
		return convertView;
	}

	static class ViewHolder {
		private ImageView image;
	}
}
