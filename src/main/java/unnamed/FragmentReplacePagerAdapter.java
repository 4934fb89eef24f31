/*
 * Pager adapter over an owned list of EvcsBaseFragment pages that can insert or drop the page at
 * index 1 and have the pager swap the shown fragment in place. Each list change calls
 * notifyDataSetChanged. getItemPosition then reports -2 (POSITION_NONE) for fragments that are
 * gone or not added, and instantiateItem replaces the container's content with the list's fragment
 * through a transaction on fragmentHost. destroyItem removes dropped fragments directly. saveState
 * returns null, so no pager state is kept across recreation.
 */
package unnamed;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.ralrevia.evcs.base.ui.EvcsBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentReplacePagerAdapter extends FragmentPagerAdapterBase {
   /**
    * Filled by copying entries from the caller's list, so later changes to that list do not reach
    * the pager.
    */
   private List<EvcsBaseFragment> fragments = new ArrayList();
   private FragmentHost fragmentHost;

   public FragmentReplacePagerAdapter(FragmentHost fragmentHost, List<EvcsBaseFragment> fragments) {
      super(fragmentHost);
      this.fragmentHost = fragmentHost;
      if (fragments != null) {
         this.fragments.addAll(fragments);
      }
   }

   public void setFragments(List<EvcsBaseFragment> fragments) {
      if (fragments != null) {
         this.fragments.clear();
         this.fragments.addAll(fragments);
         this.notifyDataSetChanged();
      }
   }

   public void addFragment(EvcsBaseFragment fragment) {
      if (fragment != null) {
         // Inserts at index 1, so the list must already hold at least one fragment; on an empty
         // list add(1, ...) throws IndexOutOfBoundsException. The old second page shifts to index
         // 2.
         this.fragments.add(1, fragment);
         this.notifyDataSetChanged();
      }
   }

   public void removeSecondFragment() {
      // Needs at least two entries, since remove(1) throws on a shorter list.
      this.fragments.remove(1);
      this.notifyDataSetChanged();
   }

   @Override
   public Fragment getItem(int position) {
      return (Fragment)this.fragments.get(position);
   }

   public int getCount() {
      return this.fragments.size();
   }

   public int getItemPosition(Object object) {
      // A kept fragment reports its current index, so after addFragment the old second page
      // reports 2 instead of 1. Anything else gets -2, telling the pager to drop that page.
      if (((Fragment)object).isAdded() && this.fragments.contains(object)) {
         return this.fragments.indexOf(object);
      } else {
         return -2;
      }
   }

   public Object instantiateItem(ViewGroup container, int position) {
      // The superclass may return the fragment it already holds for this position. If that is not
      // the list's entry, the list's fragment replaces it in the container at once.
      Fragment currentPrimaryItem = (Fragment)super.instantiateItem(container, position);
      Fragment itemFragment = (Fragment)this.fragments.get(position);
      if (currentPrimaryItem == itemFragment) {
         return currentPrimaryItem;
      } else {
         this.fragmentHost.beginTransaction().replace(container.getId(), itemFragment).commitNowAllowingStateLoss();
         return itemFragment;
      }
   }

   public void destroyItem(ViewGroup container, int position, Object object) {
      // Fragments still in the list are handled by the superclass, while ones already dropped from
      // the list are removed with their own transaction.
      if (this.fragments.contains(object)) {
         super.destroyItem(container, position, object);
      } else {
         this.fragmentHost.beginTransaction().remove((Fragment)object).commitNowAllowingStateLoss();
      }

   }

   public Parcelable saveState() {
      return null;
   }
}
