package app.tasks;

import android.widget.AbsListView;

/**
 * End-of-list paging for a ListView: onLoadMore is called once when the last rows come into view,
 * and again only after the list has grown.
 */
public abstract class ScrollListener implements AbsListView.OnScrollListener {

	private int page = 1;
	private int previousTotal;
	private boolean loading;

	public void onLoadMore(int page, int totalItemsCount) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount > previousTotal) {
			loading = false;
			previousTotal = totalItemCount;
		}
		if (!loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 2) {
			loading = true;
			onLoadMore(++page, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
