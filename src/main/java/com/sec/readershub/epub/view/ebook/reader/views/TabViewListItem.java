/*
 * Row view for one book in the tab list, showing cover, author, title and reading progress from a
 * Book. After a book is bound, a caller picks a mode: setupAsItem wires tap and long press to the
 * listener and shows the now-reading badge, while setupAsItemToDelete swaps the progress views for
 * a checkbox whose state is copied into the book's delete mark. setupAsItem and the checkbox taps
 * read the bound book, so a book must be set before a setup call.
 */
package com.sec.readershub.epub.view.ebook.reader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.readershub.R;
import com.sec.readershub.common.view.AnimatedCheckBox;
import com.sec.readershub.customcontrols.DigitalProgressImageView;
import com.sec.readershub.db.library.Book;
import com.sec.readershub.epub.view.ebook.reader.settings.LibraryTabViewSettings;
import com.sec.readershub.epub.view.ebook.reader.settings.LibraryViewSettings;

public class TabViewListItem extends FrameLayout {

    private Context context;
    private Book book;
    private ImageView bookThumbnail;
    private TextView bookAuthor;
    private TextView bookTitle;
    private DigitalProgressImageView bookReadRateImage;
    private TextView bookReadRateText;
    private TabViewListItemListener listener = null;
    private AnimatedCheckBox checkBox;

    /**
     * The XML constructors leave book and listener unset; setBook and setListener must run before
     * a setup call.
     */
    public TabViewListItem(final Context curContext, final AttributeSet attrs) {
        super(curContext, attrs);
        initControls(curContext);
    }

    public TabViewListItem(final Context curContext, final AttributeSet attrs, final int defStyle) {
        super(curContext, attrs, defStyle);
        initControls(curContext);
    }

    public TabViewListItem(final Context curContext, final Book curBook, TabViewListItemListener listener) {
        super(curContext);
        initControls(curContext);
        setBook(curBook);
        setListener(listener);
    }

    /**
     * Rebinds only the book; listeners and visibility from the previous setup stay until a setup
     * method runs again.
     */
    public TabViewListItem initConvertView(final Book curBook) {
        setBook(curBook);
        return this;
    }

    private void initControls(final Context curContext) {

        context = curContext;

        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.library_list_item, this);

        bookThumbnail = (ImageView)this.findViewById(R.id.book_thumbnail);
        bookReadRateImage = (DigitalProgressImageView)this.findViewById(R.id.read_rate_image);
        bookReadRateText = (TextView)this.findViewById(R.id.read_rate_text);
        bookAuthor = (TextView)this.findViewById(R.id.book_author);
        bookTitle = (TextView)this.findViewById(R.id.book_title);
        checkBox = (AnimatedCheckBox)findViewById(R.id.library_list_item_checkbox);
    }

    public Book getBook() {
        return book;
    }

    /**
     * Expects a non-null book whose author and title metadata are CharSequence values or null.
     */
    public void setBook(final Book newBook) {
        book = newBook;
        bookThumbnail.setImageBitmap(book.getCovers().getCoverForListView(context));
        bookAuthor.setText((CharSequence)book.getMetadata().get("author"));
        bookTitle.setText((CharSequence)book.getMetadata().get("title"));

        float read_rate = book.getAlreadyRead();
        bookReadRateImage.setTheme(DigitalProgressImageView.BLUE_THEME);
        bookReadRateImage.setValue(read_rate);
        bookReadRateText.setText(DigitalProgressImageView.getTextReadRate(book.getCurrentPage(),
                book.getPageCount(), context));
    }

    /**
     * Replaces whatever click listener the row had, including the delete-mode one, and ignores
     * taps while no listener is set.
     */
    private void addOnClickCallback() {
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onClick(getBook());
                }
            }
        });
    }

    public TabViewListItem setupAsItem() {

        addOnClickCallback();
        addLongClickCallback();

        checkBox.setVisibility(View.GONE);
        bookReadRateImage.setVisibility(View.VISIBLE);
        bookReadRateText.setVisibility(View.VISIBLE);

        float read_rate = book.getAlreadyRead();

        // The badge shows only for a book in progress: a read rate of 1.0 means finished, so it is
        // hidden even if the book is flagged as now reading.
        if (book.isNowReading() && read_rate < 1.0F) {
            markNowReading();
        } else {
            unMarkNowReading();
        }

        return this;
    }

    /**
     * Handles taps on the row body while in delete mode.
     */
    private class CheckBoxClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            tabViewOnclick(view);
        }
    }

    /**
     * Only a view whose exact class is CheckBox skips the toggle; a tap on the row flips the
     * checkbox itself, then the book's delete mark is copied from the checkbox. The listener is
     * called without a null check, so one must be set before delete mode is used.
     */
    private void tabViewOnclick(View view) {
        if (view.getClass() != CheckBox.class) {
            checkBox.setChecked(!checkBox.isChecked());
        }
        book.setMarkedToDelete(checkBox.isChecked());
        listener.notifyBookMarkedToDelete(getBook());
    }

    /**
     * Long-press handling from an earlier setupAsItem stays attached, while the row tap listener
     * is replaced. The checked state is restored from the book before the change listener is set.
     */
    public TabViewListItem setupAsItemToDelete() {

        checkBox.setVisibility(View.VISIBLE);
        bookReadRateImage.setVisibility(View.GONE);
        bookReadRateText.setVisibility(View.GONE);

        if (book != null) {
            checkBox.setChecked(book.isMarkedToDelete());
            checkBox.setOnCheckedChangeListener(new AnimatedCheckBox.OnCheckedChanagedListener() {

                @Override
                public void onCheckedChanged(View buttonView, boolean isChecked) {
                    tabViewOnclick(buttonView);
                }

            });
        }
        setOnClickListener(new CheckBoxClickListener());

        return this;
    }

    private void addLongClickCallback() {
        setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(final View v) {

                if (listener != null) {
                    listener.onLongClick(book);
                }

                // OnLongClickListener should return true if long press action has been
                // completed
                return true;
            }
        });
    }

    /**
     * In categories mode nothing changes, so the badge keeps whatever visibility it already had.
     */
    public void markNowReading() {
        if (LibraryViewSettings.getTabViewSettings().getState() != LibraryTabViewSettings.TAB_VIEW_STATE.CATEGORIES_MODE) {
            findViewById(R.id.book_now_reading).setVisibility(View.VISIBLE);
        }
    }

    public void unMarkNowReading() {
        findViewById(R.id.book_now_reading).setVisibility(View.GONE);
    }

    public void setListener(TabViewListItemListener listener) {
        this.listener = listener;
    }

}
