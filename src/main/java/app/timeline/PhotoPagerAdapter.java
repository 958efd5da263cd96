/*
 * Feeds a ViewPager one zoomable page per photo URL string in photos. Each page starts with its
 * image hidden and a progress layout shown. Glide then fills the image, and
 * ImageLoadListener swaps the two views when loading ends.
 */
package app.timeline;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bellarel.app.R;
import com.bellarel.app.componentes.TouchImageView;

import java.util.ArrayList;

public class PhotoPagerAdapter extends PagerAdapter {
	
    private Activity activity;
    private ArrayList photos;
    private LayoutInflater inflater;
    
    public PhotoPagerAdapter(Activity activity, ArrayList photos) {
        this.activity = activity;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return this.photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object handed to the pager is the inflated page view itself, so an identity
        // comparison is enough; the cast requires that view to be a RelativeLayout.
        return view == (RelativeLayout) object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The inflater is fetched again for every page, and no other code reads this field.
        inflater = (LayoutInflater) this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.view_photo_pager_image, container,false);
 
        TouchImageView imgPhoto = (TouchImageView) viewLayout.findViewById(R.id.imgPhoto);
        LinearLayout proceso = (LinearLayout) viewLayout.findViewById(R.id.proceso);
        
        imgPhoto.setVisibility(View.GONE);
        proceso.setVisibility(View.VISIBLE);
        
        // Each element of photos must be a String, or this cast throws.
        Glide.with(imgPhoto).load((String) this.photos.get(position)).addListener(
				new ImageLoadListener(this, imgPhoto, proceso)).submit();
        
        ((ViewPager) container).addView(viewLayout);
 
        return viewLayout;
    }
 
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }
}
