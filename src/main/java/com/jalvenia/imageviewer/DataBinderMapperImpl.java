/*
 * Maps a layout resource id and its root view's tag to the generated binding class for that
 * layout, and maps tags and binding ids back to layout ids and names. A layout id is first turned
 * into a small local constant through INTERNAL_LAYOUT_ID_LOOKUP. An unknown layout gives 0 and a
 * null binding, so the caller can try the mappers returned by collectDependencies. A known layout
 * needs its root view tag to equal the matching "_0" tag string before a binding is built.
 */
package com.jalvenia.imageviewer;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvenia.imageviewer.databinding.ActivityImageViewerBindingImpl;
import com.jalvenia.imageviewer.databinding.ViewImageHolderBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYIMAGEVIEWER = 1;
  
  private static final int LAYOUT_VIEWIMAGEHOLDER = 2;
  
  /**
   * Keys are R.layout ids and values the local constants; SparseIntArray.get returns 0 for a
   * missing key, which is why both constants start at 1.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);
  
  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_image_viewer, LAYOUT_ACTIVITYIMAGEVIEWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_image_holder, LAYOUT_VIEWIMAGEHOLDER);
  }
  
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A result of 0 means the layout is not handled here, and the method falls through to return
    // null instead of throwing.
    if (localLayoutId > 0) {
      Object tag = view.getTag();
      if (tag == null)
        throw new RuntimeException("view must have a tag"); 
      // Only two local constants exist, so these branches cover both: VIEWIMAGEHOLDER in the first
      // branch and ACTIVITYIMAGEVIEWER in the else.
      if (localLayoutId != LAYOUT_ACTIVITYIMAGEVIEWER) {
        if (localLayoutId == LAYOUT_VIEWIMAGEHOLDER) {
          // Any other non-null tag throws IllegalArgumentException carrying the received tag,
          // rather than building a binding of the wrong class.
          if ("layout/view_image_holder_0".equals(tag))
            return new ViewImageHolderBindingImpl(component, view); 
          throw new IllegalArgumentException("The tag for view_image_holder is invalid. Received: " + tag);
        } 
      } else {
        if ("layout/activity_image_viewer_0".equals(tag))
          return new ActivityImageViewerBindingImpl(component, view); 
        throw new IllegalArgumentException("The tag for activity_image_viewer is invalid. Received: " + tag);
      } 
    } 
    return null;
  }
  
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Neither layout is bound from several root views: a null or empty array returns null at once,
    // and otherwise the method only checks the first view's tag for a known layout and then
    // returns null.
    if (views == null || views.length == 0)
      return null; 
    if (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0 && views[0].getTag() == null)
      throw new RuntimeException("view must have a tag"); 
    return null;
  }
  
  @Override
  public int getLayoutId(String tag) {
    if (tag == null)
      return 0; 
    // This reverses the tag check in getDataBinder: for example, "layout/view_image_holder_0"
    // gives R.layout.view_image_holder, and an unknown tag gives 0.
    Integer integer = InnerLayoutIdLookup.sKeys.get(tag);
    if (integer != null) {
      return integer.intValue();
    } 
    return 0;
  }
  
  @Override
  public String convertBrIdToString(int id) {
    // SparseArray.get returns null for any id other than 0, 1 or 2.
    return InnerBrLookup.sKeys.get(id);
  }
  
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The data binding library's base adapters mapper is returned as a dependency so that it is
    // used alongside this mapper.
    ArrayList<DataBinderMapper> arrayList = new ArrayList<>(1);
    arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return arrayList;
  }
  
  /**
   * These ids must stay equal to the constants in BR, because both name the same binding
   * variables.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<>(3);
    
    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "imageInfo");
      sKeys.put(2, "viewModel");
    }
  }
  
  /**
   * These tag strings must match the literals compared in getDataBinder.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<>(2);
    
    static {
      sKeys.put("layout/activity_image_viewer_0", Integer.valueOf(R.layout.activity_image_viewer));
      sKeys.put("layout/view_image_holder_0", Integer.valueOf(R.layout.view_image_holder));
    }
  }
}
