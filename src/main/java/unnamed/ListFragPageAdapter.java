/*
 * Page adapter built on FragmentPagerAdapter over a list of EvcsBaseFragment pages with optional
 * titles. instantiateItem writes the fragment the FragmentManager actually returns back into the
 * list. The list then holds the live instance even when an existing one was reused, and that
 * instance is reported to an optional listener. getItemPosition treats any fragment not in the
 * list as removed, which lets setData and replaceFirstFragment swap pages after
 * notifyDataSetChanged.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.ralrevia.evcs.base.ui.EvcsBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ListFragPageAdapter extends FragmentPagerAdapter {
   /**
    * Exposed by getFragments as this same list, so callers see each change made by
    * instantiateItem.
    */
   private List<EvcsBaseFragment> fragments;
   private String[] titles;
   private OnFragmentInstantiatedListener instantiatedListener;

   public List<EvcsBaseFragment> getFragments() {
      return this.fragments;
   }

   public ListFragPageAdapter(FragmentManager fragmentHost) {
      // A null list leaves the adapter with no pages.
      this(fragmentHost, (List)null);
   }

   public ListFragPageAdapter(FragmentManager fragmentHost, List<EvcsBaseFragment> fragments) {
      this(fragmentHost, fragments, (String[])null);
   }

   public ListFragPageAdapter(FragmentManager fragmentHost, List<EvcsBaseFragment> fragments, String[] titles) {
      super(fragmentHost);
      // Must exist before setData runs, because setData only clears and adds to it.
      this.fragments = new ArrayList();
      this.setData(fragments);
      this.titles = titles;
   }

   public void setOnFragmentInstantiatedListener(OnFragmentInstantiatedListener listener) {
      this.instantiatedListener = listener;
   }

   public void setOnFragmentCreatedListener(final OnFragmentCreatedListener listener) {
      // Wraps the created listener as an instantiated listener. Both setters write the same field,
      // so whichever runs last wins.
      this.instantiatedListener = new OnFragmentInstantiatedListener() {
         @Override
         public void onFragmentInstantiated(int position, EvcsBaseFragment fragment) {
            listener.onFragmentCreated(position, fragment);
         }
      };
   }

   public @Nullable CharSequence getPageTitle(int position) {
      // Titles are indexed by position, so a non-empty array needs an entry for each page. A null
      // or empty array falls back to the superclass title.
      return this.titles != null && this.titles.length != 0 ? this.titles[position] : super.getPageTitle(position);
   }

   public void setData(List<EvcsBaseFragment> fragments) {
      // Null or empty input is ignored and the current pages stay, so this method cannot clear the
      // pager.
      if (fragments != null && !fragments.isEmpty()) {
         this.fragments.clear();
         this.fragments.addAll(fragments);
         this.notifyDataSetChanged();
      }
   }

   public void setTitles(String[] titles) {
      this.titles = titles;
   }

   public void replaceFirstFragment(EvcsBaseFragment fragment) {
      // A null fragment or an empty list leaves everything unchanged. Otherwise index 0 is
      // swapped, and the old first fragment no longer matches anything in the list.
      if (fragment != null && !this.fragments.isEmpty()) {
         this.fragments.remove(0);
         this.fragments.add(0, fragment);
         this.notifyDataSetChanged();
      }
   }

   public int getCount() {
      return this.fragments.size();
   }

   @Override
   public Fragment getItem(int position) {
      return (Fragment)this.fragments.get(position);
   }

   public Object instantiateItem(ViewGroup container, int position) {
      EvcsBaseFragment fragment = (EvcsBaseFragment)super.instantiateItem(container, position);
      // Stores the returned instance so later indexOf checks in getItemPosition match the fragment
      // the pager holds.
      this.fragments.set(position, fragment);
      if (this.instantiatedListener != null) {
         this.instantiatedListener.onFragmentInstantiated(position, fragment);
      }

      return fragment;
   }

   public int getItemPosition(@NonNull Object object) {
      if (this.fragments.isEmpty()) {
         return POSITION_NONE;
      } else {
         // Pages are only kept or dropped, never moved. For example, after replaceFirstFragment
         // the old first fragment gives -1 from indexOf and so gets POSITION_NONE.
         return this.fragments.indexOf(object) == -1 ? POSITION_NONE : POSITION_UNCHANGED;
      }
   }

   public interface OnFragmentInstantiatedListener {
      void onFragmentInstantiated(int position, EvcsBaseFragment fragment);
   }

   public interface OnFragmentCreatedListener {
      void onFragmentCreated(int position, EvcsBaseFragment fragment);
   }
}
