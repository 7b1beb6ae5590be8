/*
 * Feeds a fixed list of fragments to a ViewPager and keeps off-screen pages alive by hiding them
 * instead of detaching or removing them. instantiateItem and destroyItem queue operations on one
 * shared transaction, which finishUpdate commits synchronously. setPrimaryItem marks only the
 * current page as visible to the user. Pages are tagged by container id and position, so a page's
 * fragment is found again by that tag.
 */
package com.renlelia.liantao.module.home.adapter;

import android.annotation.SuppressLint;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class CommonPagerAdapter extends PagerAdapter {
    private static final String TAG = "FragmentPagerAdapter";
    private static final boolean DEBUG = false;
    /**
     * Starts empty, so getCount returns 0 when only the one-argument constructor is used.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private final FragmentManager mFragmentManager;

    private FragmentTransaction mCurTransaction = null;
    private Fragment mCurrentPrimaryItem = null;

    public CommonPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    @SuppressWarnings("unchecked")
    public CommonPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        this(fm);
        // The caller's list reference is kept as is, so later changes to that list change what
        // getItem and getCount return.
        this.fragments = (List<Fragment>) fragments;
    }

    /**
     * Return the Fragment associated with a specified position.
     */
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public int getCount() {
        return fragments.size();
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        // Fragment tags are built from the container id, so a container without an id is rejected
        // before any transaction starts.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }


    @SuppressLint("CommitTransaction")
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // One transaction is opened lazily and shared by all instantiateItem and destroyItem calls
        // until finishUpdate commits it.
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        final long itemId = getItemId(position);

        // Do we already have this fragment?
        String name = makeFragmentName(container.getId(), itemId);
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            // attach and show undo destroyItem's hide for a fragment the manager still holds.
            mCurTransaction.attach(fragment);
            mCurTransaction.show(fragment);
        } else {
            fragment = getItem(position);
            mCurTransaction.add(container.getId(), fragment,
                    makeFragmentName(container.getId(), itemId));
        }
        // New or reused pages start out hidden from the user. With THZBaseFragment subclasses this
        // call goes through its setUserVisibleHint, so stopLoad may run if the page had already
        // loaded.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    @SuppressLint("CommitTransaction")
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // Hiding keeps the fragment added and its view alive, so swiping away does not trigger
        // onDestroyView.
        mCurTransaction.hide((Fragment) object);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        // Only a change of primary page flips the hints, and the old page is switched off before
        // the new one is switched on.
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        if (mCurTransaction != null) {
            // Commits synchronously and tolerates state already having been saved; the field is
            // cleared so the next update opens a new transaction.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Matches a page view to its fragment by identity with the fragment's own view.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // No adapter state is saved, and restoreState ignores whatever it receives.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Return a unique identifier for the item at the given position.
     * <p>
     * <p>The default implementation returns the given position.
     * Subclasses should override this method if the positions of items can change.</p>
     *
     * @param position Position within this adapter
     * @return Unique identifier for the item at position
     */
    public long getItemId(int position) {
        return position;
    }

    private static String makeFragmentName(int viewId, long id) {
        // The tag depends only on the container id and the item id, which getItemId takes from the
        // position.
        return "android:switcher:" + viewId + ":" + id;
    }
}
