/*
 * Supplies the two download pages to a ViewPager2: position 0 is the in-progress list and position
 * 1 the finished list. The fragments list only fixes the page count at two, since createFragment
 * builds fresh instances and never hands out the listed ones.
 */
package com.lorderen.calendar.ui;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

public class DownloadFragmentAdapter extends FragmentStateAdapter {
  
    
    private List<Fragment> fragments=new ArrayList<>();
   
    public DownloadFragmentAdapter(Fragment fragment){
        super(fragment);
        
        fragments.add(new DownloadingFragment());
        fragments.add(new DownloadedFragment());
    }
    
    @NonNull
    @Override
    public Fragment createFragment(int position)
    {
        // A new instance each time: the pager asks again for a page whose fragment it removed.
        switch (position) {
            case 0:
                return new DownloadingFragment();
            case 1:
                return new DownloadedFragment();
        }
        return null;
    }

    @Override
    public int getItemCount()
    {
        // The count comes from the list, so adding a page means extending both the list and the
        // switch.
        return fragments.size();
    }

}
