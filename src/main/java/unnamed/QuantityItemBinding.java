/*
 * Binds a product quantity row. Each setter stores its value in an inherited field, sets its own
 * bit in mDirtyFlags under the object lock, fires a property-change notice and requests a rebind.
 * executeBindings later copies and clears the flags, reads each field once and updates only the
 * views whose bits are set, so several setter calls before a pass fold into one. invalidateAll
 * sets bit 0x1000000000, which is part of every mask tested there, so it forces a full refresh;
 * the constructor calls it last so that the first pass fills all views.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.snappy.core.bindingadapter.CoreBindingAdapter;
import com.stripe.android.R;

/**
 * Extends QuantityItemBindingBase, which declares the view fields and the m-prefixed value fields
 * that these setters write without declaring them here.
 */
public final class QuantityItemBinding extends QuantityItemBindingBase {
  /**
   * Gives four view ids fixed slots 10 to 13 in the bindings array. The constructor then casts
   * slot 10 to Guideline, slot 11 to View, and slots 12 and 13 to ImageButton.
   */
  public static final SparseIntArray sViewsWithIds;

  static  {
    SparseIntArray sRIdViewsWithIds = new SparseIntArray();
    sRIdViewsWithIds.put(R.id.guideline, 10);
    sRIdViewsWithIds.put(com.folioreader.R.id.view, 11);
    sRIdViewsWithIds.put(com.app.catholicsaintsandfeastsy.R.id.decrement_quantity, 12);
    sRIdViewsWithIds.put(com.app.catholicsaintsandfeastsy.R.id.increment_quantity, 13);
    sViewsWithIds = sRIdViewsWithIds;
  }

  /**
   * Holds slot 9, which executeBindings fills with the stock status text, its visibility and the
   * status color.
   */
  public final TextView mQuantityText;

  /**
   * One bit per bound value. The -1 start is overwritten by invalidateAll at the end of the
   * constructor, and after construction every read and write of this field happens under the
   * object lock.
   */
  public long mDirtyFlags = -1L;

  public QuantityItemBinding(BindingComponent bindingComponent, View root) {
    // Has data binding collect 14 views under root, using sViewsWithIds for the id-matched ones,
    // then passes the array to the private constructor.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, null, sViewsWithIds));
  }

  private QuantityItemBinding(BindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots go to the base constructor in the order it expects, and each index fixes which view a
    // field drives, so reordering them would bind the wrong views.
    super(bindingComponent, root, (ImageButton)bindings[12], (ImageView)bindings[1], (ImageButton)bindings[13],
        (TextView)bindings[4], (TextView)bindings[5], (TextView)bindings[8], (TextView)bindings[7],
        (LinearLayout)bindings[6], (TextView)bindings[2], (TextView)bindings[3], (View)bindings[11]);
    // the guideline is not kept, the view at index 10 only has to be one
    Guideline guideline = (Guideline)bindings[10];
    // Each mapped view's tag is reset to null once the view is held in a field.
    this.productImage.setTag(null);
    this.quantitySummaryText.setTag(null);
    ((ConstraintLayout)bindings[0]).setTag(null);
    this.mQuantityText = (TextView)bindings[9];
    this.mQuantityText.setTag(null);
    this.priceText.setTag(null);
    this.quantityPrefixText.setTag(null);
    this.productNameText.setTag(null);
    this.quantityContainer.setTag(null);
    this.noteText.setTag(null);
    this.hintText.setTag(null);
    // Stores this binding on the root under the dataBinding key, so the binding can be looked up
    // again from the root view.
    root.setTag(BindingTags.dataBinding, this);
    // This must run last: it sets the full-refresh bit and requests a rebind, so the first
    // executeBindings fills every view from the current field values.
    invalidateAll();
  }

  @Override
  public final void invalidateAll() {
    synchronized (this) {
      // Assigns rather than ORs, leaving only bit 0x1000000000 set. Every mask in executeBindings
      // includes that bit, so all views refresh.
      this.mDirtyFlags = 68719476736L;
    }
    requestRebind();
  }

  @Override
  public final synchronized boolean hasPendingUpdates() {
    // Returns true while any setter or invalidateAll has left a bit that executeBindings hasn't
    // consumed yet.
    return (this.mDirtyFlags != 0L);
  }

  @Override
  public final boolean onFieldChange(int localFieldId, int fieldId, Object obj) {
    // No observable fields are tracked, so a field change never asks for a rebind.
    return false;
  }

  @Override
  public final void setImageScaleType(ImageView.ScaleType ImageScaleType) {
    this.mImageScaleType = ImageScaleType;
    synchronized (this) {
      // The scale-type bit shares a mask with the image URL, so the image reloads when either one
      // changes.
      this.mDirtyFlags |= 0x40000000L;
    }
    // The id is only passed on to property listeners; the dirty bit alone decides what
    // executeBindings updates.
    notifyPropertyChanged(1088);
    requestRebind();
  }

  @Override
  public final void setHelperText(String HelperText) {
  }

  @Override
  public final void setStatusColor(Integer StatusColor) {
    this.mStatusColor = StatusColor;
    synchronized (this) {
      // Bit 0x20000 only recolors the stock status text and leaves its visibility alone.
      this.mDirtyFlags |= 0x20000L;
    }
    notifyPropertyChanged(1189);
    requestRebind();
  }

  @Override
  public final void setMinQuantity(Integer MinQuantity) {
  }

  @Override
  public final void setStockStatus(String StockStatus) {
    this.mStockStatus = StockStatus;
    synchronized (this) {
      // Bit 0x800000000 drives both the stock status text and its visibility.
      this.mDirtyFlags |= 0x800000000L;
    }
    notifyPropertyChanged(1188);
    requestRebind();
  }

  @Override
  public final void setIconTint(Integer IconTint) {
  }

  @Override
  public final void setIconResource(Integer IconResource) {
  }

  @Override
  public final void setTextColor(Integer TextColor) {
    this.mTextColor = TextColor;
    synchronized (this) {
      this.mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(14);
    requestRebind();
  }

  @Override
  public final void setPrice(String Price) {
    this.mPrice = Price;
    synchronized (this) {
      this.mDirtyFlags |= 0x40L;
    }
    notifyPropertyChanged(924);
    requestRebind();
  }

  @Override
  public final void setQuantityPrefix() {
    // Takes no argument, so the prefix is always this fixed label. Setting it also rebuilds the
    // summary, which is built from the prefix and the product name.
    this.mQuantityPrefix = "Quantity : ";
    synchronized (this) {
      this.mDirtyFlags |= 0x100000000L;
    }
    notifyPropertyChanged(946);
    requestRebind();
  }

  @Override
  public final void setHint(String Hint) {
    this.mHint = Hint;
    synchronized (this) {
      this.mDirtyFlags |= 0x400000L;
    }
    notifyPropertyChanged(1353);
    requestRebind();
  }

  @Override
  public final void setProductName(String ProductName) {
    this.mProductName = ProductName;
    synchronized (this) {
      // Bit 0x1 updates the product name view and also the quantity summary, which uses the name.
      this.mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(945);
    requestRebind();
  }

  @Override
  public final void setShowBadge(Boolean ShowBadge) {
    this.mShowBadge = ShowBadge;
    synchronized (this) {
      // Bit 0x10 switches the summary view against the prefix and the quantity container.
      this.mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(604);
    requestRebind();
  }

  @Override
  public final void setHeadingText(String HeadingText) {
    this.mHeadingText = HeadingText;
    synchronized (this) {
      // Bit 0x200 resizes the text of both the price and the product name.
      this.mDirtyFlags |= 0x200L;
    }
    notifyPropertyChanged(496);
    requestRebind();
  }

  @Override
  public final void setTextLabel(String TextLabel) {
  }

  @Override
  public final void setFontFamily(String FontFamily) {
    this.mFontFamily = FontFamily;
    synchronized (this) {
      // Bit 0x80000 sets the font of both the price and the product name.
      this.mDirtyFlags |= 0x80000L;
    }
    notifyPropertyChanged(492);
    requestRebind();
  }

  @Override
  public final void setImageUrl(String ImageUrl) {
    this.mImageUrl = ImageUrl;
    synchronized (this) {
      this.mDirtyFlags |= 0x100000L;
    }
    notifyPropertyChanged(568);
    requestRebind();
  }

  @Override
  public final void setSubtitle(String Subtitle) {
  }

  @Override
  public final void resetBadge() {
  }

  @Override
  public final void setNote(String Note) {
    this.mNote = Note;
    synchronized (this) {
      // Bit 0x200000 updates only the note text.
      this.mDirtyFlags |= 0x200000L;
    }
    notifyPropertyChanged(944);
    requestRebind();
  }

  @Override
  public final void setMaxQuantity(Integer MaxQuantity) {
  }

  @Override
  public final void setDescription(String Description) {
  }

  @Override
  public final void setTitle(String Title) {
  }

  @Override
  public final void setCaption(String Caption) {
  }

  @Override
  public final void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      // Copies and clears the flags in one locked step. A setter that runs during this pass sets
      // bits for the next pass, so its change is not lost.
      dirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0L;
    }
    // Each field is read once into a local. A value written after this point waits for the rebind
    // that its own bit requests.
    String productName = mProductName;
    Boolean showBadge = mShowBadge;
    Integer textColor = mTextColor;
    String price = mPrice;
    String headingText = mHeadingText;
    Integer statusColor = mStatusColor;
    String fontFamily = mFontFamily;
    String imageUrl = mImageUrl;
    String note = mNote;
    String hint = mHint;
    ImageView.ScaleType imageScaleType = mImageScaleType;
    String quantityPrefix = mQuantityPrefix;
    String stockStatus = mStockStatus;
    // Built only when the prefix bit, the name bit or the full-refresh bit is set. Otherwise it
    // stays null, but the view that shows it is then left untouched under the same mask.
    String AppendQuantityString2 = (dirtyFlags & 0x1100000001L) != 0L ? TextFormatUtils.concat(quantityPrefix, productName) : null;
    int badgeVisibility;
    int badgeHiddenVisibility;
    // With showBadge true, the summary is visible (0) and the prefix and container are gone (8);
    // false or null reverses both. The zero defaults in the else branch never reach a view,
    // because the views are only updated under this same mask.
    if ((dirtyFlags & 0x1000000010L) != 0L) {
      boolean badgeShown = ViewDataBinding.safeUnbox(showBadge);
      if((dirtyFlags & 0x1000000010L) != 0L) {
        if(badgeShown) {
          dirtyFlags |= 0x10000000000L | 0x100000000000L;
        }
        else {
          dirtyFlags |= 0x8000000000L | 0x80000000000L;
        }
      }
      badgeVisibility = (badgeShown)? 0 : 8;
      badgeHiddenVisibility = (badgeShown)? 8 : 0;
    } else {
      badgeHiddenVisibility = 0;
      badgeVisibility = 0;
    }
    // A null status color unboxes to 0.
    int intToColorDefault = (dirtyFlags & 0x1000020000L) != 0L ? ViewDataBinding.safeUnbox(statusColor) : 0;
    int hintVisibility;
    // An empty hint hides the hint view (8). A null hint counts as not empty, so the view stays
    // visible (0).
    if ((dirtyFlags & 0x1000400000L) != 0L) {
      boolean stringIsEmpty = false;
      if (hint != null) {
        stringIsEmpty = hint.isEmpty();
      }
      if((dirtyFlags & 0x1000400000L) != 0L) {
        if(stringIsEmpty) {
          dirtyFlags |= 0x4000000000L;
        }
        else {
          dirtyFlags |= 0x2000000000L;
        }
      }
      hintVisibility = (stringIsEmpty)? 8 : 0;
    } else {
      hintVisibility = 0;
    }
    int stockVisibility;
    if ((dirtyFlags & 0x1800000000L) != 0L) {
      // This is an exact, case-sensitive match: "instock" hides the stock text (8), and any other
      // value, null included, shows it (0). Calling equals on the literal keeps a null status from
      // throwing.
      boolean stringEqualsInstock = "instock".equals(stockStatus);
      if((dirtyFlags & 0x1800000000L) != 0L) {
        if(stringEqualsInstock) {
          dirtyFlags |= 0x40000000000L;
        }
        else {
          dirtyFlags |= 0x20000000000L;
        }
      }
      stockVisibility = (stringEqualsInstock)? 8 : 0;
    } else {
      stockVisibility = 0;
    }
    if ((dirtyFlags & 0x1040100000L) != 0L) {
      // Reloads the image when the URL bit, the scale-type bit or the full-refresh bit is set,
      // passing a placeholder drawable string along with the URL.
      CoreBindingAdapter.setImageFromUrlOrDrawable(this.productImage, imageUrl, "drawable://container_shadow", true, null, null, imageScaleType, null, null, null, null, null);
    }
    if ((dirtyFlags & 0x1000000010L) != 0L) {
      this.quantitySummaryText.setVisibility(badgeVisibility);
      this.quantityPrefixText.setVisibility(badgeHiddenVisibility);
      this.quantityContainer.setVisibility(badgeHiddenVisibility);
    }
    if ((dirtyFlags & 0x1100000001L) != 0L) {
      TextBindingAdapter.setText(this.quantitySummaryText, AppendQuantityString2);
    }
    if ((dirtyFlags & 0x1800000000L) != 0L) {
      TextBindingAdapter.setText(this.mQuantityText, stockStatus);
      this.mQuantityText.setVisibility(stockVisibility);
    }
    if ((dirtyFlags & 0x1000020000L) != 0L) {
      // The status color goes to the stock status text, not to the price.
      this.mQuantityText.setTextColor(intToColorDefault);
    }
    if ((0x1000000040L & dirtyFlags) != 0L) {
      TextBindingAdapter.setText(this.priceText, price);
    }
    if ((0x1000080000L & dirtyFlags) != 0L) {
      CoreBindingAdapter.setCoreFont(this.priceText, fontFamily, "normal", null);
      CoreBindingAdapter.setCoreFont(this.productNameText, fontFamily, "normal", null);
    }
    if ((0x1000000200L & dirtyFlags) != 0L) {
      // The heading text sets the text size of both the price and the name, with a factor of 0.8F.
      CoreBindingAdapter.setHeadingTextSize(this.priceText, headingText, 0.8F);
      CoreBindingAdapter.setHeadingTextSize(this.productNameText, headingText, 0.8F);
    }
    if ((0x1000000020L & dirtyFlags) != 0L) {
      // The text color applies only to the price.
      CoreBindingAdapter.setTextColor(this.priceText, textColor, null, null, null);
    }
    if ((0x1100000000L & dirtyFlags) != 0L) {
      TextBindingAdapter.setText(this.quantityPrefixText, quantityPrefix);
    }
    if ((0x1000000001L & dirtyFlags) != 0L) {
      TextBindingAdapter.setText(this.productNameText, productName);
    }
    if ((0x1000200000L & dirtyFlags) != 0L) {
      TextBindingAdapter.setText(this.noteText, note);
    }
    if ((0x1000000000L & dirtyFlags) != 0L) {
      // Only the full-refresh bit reaches this branch, because no setter sets a bit for the note
      // font; the bold style is applied once per invalidateAll.
      CoreBindingAdapter.setCoreFont(this.noteText, null, "bold", null);
    }
    if ((dirtyFlags & 0x1000400000L) != 0L) {
      // The hint's visibility and its text are set together under the same mask.
      this.hintText.setVisibility(hintVisibility);
      this.hintText.setHint(hint);
    }
  }
}
