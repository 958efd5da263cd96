/*
 * The four static pages of the Bienvenida intro carousel: a title and a text each.
 */
package base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bellarel.app.R;

public class IntroPagerAdapter extends PagerAdapter
{
	/**
	 * TITLES and TEXTS are parallel arrays: entry i of each fills page i, so both must keep the
	 * same length and order.
	 */
	private static final int[] TITLES = { R.string.intro_title_1, R.string.intro_title_2, R.string.intro_title_3, R.string.intro_title_4 };
	private static final int[] TEXTS = { R.string.intro_text_1, R.string.intro_text_2, R.string.intro_text_3, R.string.intro_text_4 };

	private final Context context;

	public IntroPagerAdapter(Context context)
	{
		this.context = context;
	}

	@Override
	public int getCount()
	{
		// The page count comes from TITLES alone, so a shorter TEXTS array would throw in
		// instantiateItem.
		return TITLES.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// The key object returned by instantiateItem is the page View itself, so identity
		// comparison matches a page to its view.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		// The page is inflated unattached because the next lines add it to the container
		// themselves, which PagerAdapter requires of instantiateItem.
		View page = LayoutInflater.from(context).inflate(R.layout.intro_page, container, false);
		((TextView) page.findViewById(R.id.introTitle)).setText(TITLES[position]);
		((TextView) page.findViewById(R.id.introText)).setText(TEXTS[position]);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// The object is the page View that instantiateItem returned as its key.
		container.removeView((View) object);
	}
}
