/*
 * Feeds a RecyclerView with news rows from a list of NewsItem, and turns every tenth adapter
 * position after the first into an ad row. getItemCount and bindNewsItem share one mapping between
 * adapter positions and list indices. A news row picks one of four layouts from its image count,
 * media link and index, then fills in the date, language, title, share click and detail-page
 * click. An ad row runs a fallback chain, InMobi native, then AppLovin native, then an AdMob
 * banner, all writing into the same row view; the row's view tag names the one load whose answers
 * may still be shown. Every holder inflates one layout that holds both news and ad views, and
 * binding hides the part the row does not use.
 */
package in.talvoro.gallery.data.model.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.squareup.picasso.Picasso;

import in.talvoro.gallery.R;
import in.talvoro.gallery.data.model.activities.NewsInfoActivity;
import in.talvoro.gallery.data.model.entity.NewsItem;
import in.talvoro.gallery.data.model.network.NetworkHelper;
import in.talvoro.gallery.utils.DateFormatUtils;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;

/**
 * There is one view type only, so every holder is a NewsViewHolder. The context must be an
 * Activity, because the detail-page transitions and the AppLovin callback cast it to one.
 */
public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "NewsAdapter";
    /**
     * Kept by reference, not copied, so changes the caller makes to this list appear after
     * notifyGalleryUpdate.
     */
    private List<NewsItem> items;
    /**
     * Used for inflation, image loading, drawables and starting activities; ad callbacks also use
     * it after binding has returned.
     */
    private Context context;

    /**
     * The last position animated by animateItem; it starts at -1 so the first bound row, position
     * 0, counts as moving forward.
     */
    private int lastPosition = -1;
    /**
     * Scratch value shared by all rows and rewritten on every news bind; it holds only the current
     * row's "dd Month" text.
     */
    private String date;
    /**
     * Scratch value rewritten on every news bind, holding the current item's language with its
     * first letter upper-cased.
     */
    private String language;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast always holds, since onCreateViewHolder builds only NewsViewHolder instances.
        bindNewsItem((NewsViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored: ad rows and news rows use the same inflated layout and differ only
        // in which views are visible.
        return createNewsViewHolder(parent, viewType);
    }

    /**
     * Holds every view a row may need, for the full news card, the compact card, the native ad
     * card (looked up at load time) and the banner, so one holder can serve any row after
     * recycling.
     */
    class NewsViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        LinearLayout layoutContainer, contentLayout;
        CardView imageCardView;
        ImageView imageView;
        LinearLayout smallNewsLayout;
        ImageView smallImageView;
        TextView smallHeadingText;
        TextView smallLanguageText;
        TextView smallShareText, smallDateText;
        TextView dateText;
        TextView mainDateText;
        TextView headingText;
        TextView languageText;
        TextView sourceText;
        TextView shareText;
        ViewPager viewPager;
        TabLayout tabDots;
        RecyclerView gridRecyclerView;

        NewsViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;
            layoutContainer = (LinearLayout) itemView.findViewById(R.id.layout);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.content_layout);
            imageCardView = (CardView) itemView.findViewById(R.id.imageCardView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            viewPager = (ViewPager) itemView.findViewById(R.id.viewPager);
            tabDots = (TabLayout) itemView.findViewById(R.id.tabDots);
            // With autoRefresh set to true, the dots follow the pager's adapter, so they update
            // each time a bind sets a new SlideShowAdapter.
            tabDots.setupWithViewPager(viewPager, true);
            dateText = (TextView) itemView.findViewById(R.id.dateTx);
            mainDateText = (TextView) itemView.findViewById(R.id.mainDateTx);
            headingText = (TextView) itemView.findViewById(R.id.headingTx);
            languageText = (TextView) itemView.findViewById(R.id.languageTx);
            sourceText = (TextView) itemView.findViewById(R.id.sourceTx);
            shareText = (TextView) itemView.findViewById(R.id.shareTx);
            // The views from here on are found through rootView, which is the same view as
            // itemView.
            gridRecyclerView = (RecyclerView) rootView.findViewById(R.id.gridRecyclerView);
            smallNewsLayout = (LinearLayout) rootView.findViewById(R.id.smallNewsLayout);
            smallImageView = (ImageView) rootView.findViewById(R.id.smallImageView);
            smallLanguageText = (TextView) rootView.findViewById(R.id.smallLanguageTx);
            smallHeadingText = (TextView) rootView.findViewById(R.id.smallHeadingTx);
            smallShareText = (TextView) rootView.findViewById(R.id.smallShareTx);
            smallDateText = (TextView) rootView.findViewById(R.id.smallDateTx);
        }
    }

    /**
     * The list is stored as given; getItemCount and bindNewsItem read it on every call.
     */
    public NewsAdapter(Context context, List<NewsItem> items) {
        this.context = context;
        this.items = items;
    }

    public NewsViewHolder createNewsViewHolder(ViewGroup parent, int viewType) {

        // Inflated with attachToRoot false, because the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_gallery_adapter, parent, false);
        return new NewsViewHolder(itemView);

    }

    /**
     * Uses holder.getAdapterPosition() for the ad test and the item index, but passes the position
     * argument to animateItem. Every branch sets the visibility of the views it uses, since a
     * recycled holder keeps whatever the last bind left visible.
     */
    public void bindNewsItem(final NewsViewHolder holder, final int position) {

        // every tenth row (except the first) shows a native ad instead of a news item
        if (holder.getAdapterPosition() != 0 && holder.getAdapterPosition() % 10 == 0) {

            // Starts the ad chain: InMobi native first, then AppLovin native if that fails, then
            // the AdMob banner if that fails too. Each step writes into this row's root view when
            // its callback fires, unless the row has been bound again since.
            loadInMobiAd(holder.rootView);

            // The ad row shows neither news layout. The banner stays hidden until the chain falls
            // through to AdMob. The native card is shown by whichever native load succeeds.
            holder.contentLayout.setVisibility(View.GONE);
            holder.smallNewsLayout.setVisibility(View.GONE);
            holder.rootView.findViewById(R.id.adView).setVisibility(View.GONE);

            Log.i(TAG, "onBindViewHolder: LOADING AD AT " + holder.getAdapterPosition());

        } else {

            // The native ad card shared by the InMobi and AppLovin loaders.
            LinearLayout components = (LinearLayout) holder.rootView.findViewById(R.id.native_ad_layout_3);
            // A recycled holder may have shown an ad card or banner, so both are hidden before
            // news content is shown. Clearing the tag drops the answers of an ad still loading.
            holder.rootView.setTag(null);
            holder.rootView.findViewById(R.id.adView).setVisibility(View.GONE);
            components.setVisibility(View.GONE);

            holder.contentLayout.setVisibility(View.VISIBLE);
            // Subtracts one for each ad row at or before this position. For example, position 11
            // gives 11 - 1 = 10, position 19 gives 18, and position 21 gives 21 - 2 = 19, so
            // positions 10 and 20 map to no item.
            final int index = holder.getAdapterPosition() - (holder.getAdapterPosition() / 10);


            // The list must hold at least index + 1 items. getItemCount keeps the index inside the
            // list.
            final NewsItem newsItem = items.get(index);

            // A text-only item, with no images and no media link, gets the compact layout. The
            // exception is the first item (index 0), which falls to the next branch.
            if (index != 0 && newsItem.getImageCount() == 0 && newsItem.getMediaLink().length() == 0) {

                // Compact card: only the small views are shown, and the full card is hidden.
                holder.smallNewsLayout.setVisibility(View.VISIBLE);
                holder.contentLayout.setVisibility(View.GONE);

                NetworkHelper.loadNewsImage(context, holder.smallImageView, newsItem.getId());

                Calendar c = Calendar.getInstance();
                // The timestamp is in seconds. Multiplying by 1000L makes the product a long; with
                // an int 1000, any value above 2,147,483 seconds would overflow. The day and month
                // come from the device's default time zone.
                c.setTimeInMillis(Integer.valueOf(newsItem.getTimestamp()) * 1000L);

                // Pads the day to two digits before the month name: day 5 gives "05", day 17 gives
                // "17". months is indexed by Calendar.MONTH, which starts at 0 for January.
                date = (c.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + String.valueOf(c.get(Calendar.DAY_OF_MONTH)) : String.valueOf(c.get(Calendar.DAY_OF_MONTH))) + " " + DateFormatUtils.months[c.get(Calendar.MONTH)];
                // Only the formatted full date is shown in the compact card; the "dd Month" value
                // built just above is not displayed here.
                holder.smallDateText.setText(DateFormatUtils.formatDate(c.getTime()));

                // Upper-cases only the first character: "english" becomes "English". The language
                // must have at least one character, or substring(0, 1) throws.
                language = newsItem.getLanguage().substring(0, 1).toUpperCase() + newsItem.getLanguage().substring(1);
                holder.smallLanguageText.setText(language);
                holder.smallHeadingText.setText(newsItem.getTitle());

                // Re-set on every bind so that a recycled holder shares the item it now shows, not
                // one it showed earlier.
                holder.smallShareText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareNews(newsItem);
                    }
                });

            } else if (index == 0 && newsItem.getImageCount() == 0 && newsItem.getMediaLink().length() == 0) {

                // The first item, with no images and no media link, gets the full card with one
                // image loaded by id, instead of the compact card.
                holder.smallNewsLayout.setVisibility(View.GONE);
                holder.contentLayout.setVisibility(View.VISIBLE);

                // Only the single image card is shown; the pager, its dots and the grid are
                // hidden.
                holder.imageCardView.setVisibility(View.VISIBLE);
                holder.viewPager.setVisibility(View.GONE);
                holder.tabDots.setVisibility(View.GONE);
                holder.gridRecyclerView.setVisibility(View.GONE);

                NetworkHelper.loadNewsImage(context, holder.imageView, newsItem.getId());


            } else if (newsItem.getImageCount() <= 4) {

                // VIEW PAGER
                holder.smallNewsLayout.setVisibility(View.GONE);
                // Reached for one to four images, and also for zero images with a media link at
                // any index; in that case the pager gets an empty URL array.
                holder.contentLayout.setVisibility(View.VISIBLE);

                holder.imageCardView.setVisibility(View.GONE);
                holder.viewPager.setVisibility(View.VISIBLE);
                holder.tabDots.setVisibility(View.VISIBLE);
                holder.gridRecyclerView.setVisibility(View.GONE);

                // Image files are numbered from 1: id "abc" with 3 images gives abc_1.jpg,
                // abc_2.jpg and abc_3.jpg.
                String[] imageUrls = new String[newsItem.getImageCount()];

                for (int i = 0; i < newsItem.getImageCount(); i++) {
                    imageUrls[i] = "http://media.example/newsimg/" + newsItem.getId() + "_" + (i + 1) + ".jpg";
                }

                // A new pager adapter is built on every bind, so the pager never shows the slides
                // of a recycled row's item.
                SlideShowAdapter slideShowAdapter = new SlideShowAdapter(context, imageUrls, newsItem.getId(), newsItem.getMediaLink(), newsItem);
                holder.viewPager.setAdapter(slideShowAdapter);

            } else if (newsItem.getImageCount() > 4) {

                // RECYCLER VIEW
                holder.smallNewsLayout.setVisibility(View.GONE);
                // Reached for five or more images. It shows the single main image and, beneath it,
                // a grid of every numbered image.
                holder.contentLayout.setVisibility(View.VISIBLE);

                holder.imageCardView.setVisibility(View.VISIBLE);
                holder.viewPager.setVisibility(View.GONE);
                holder.tabDots.setVisibility(View.GONE);
                holder.gridRecyclerView.setVisibility(View.VISIBLE);

                // The main image is loaded by item id, like the single-image and compact cards.
                NetworkHelper.loadNewsImage(context, holder.imageView, newsItem.getId());


                String[] imageUrls = new String[newsItem.getImageCount()];

                for (int i = 0; i < newsItem.getImageCount(); i++) {
                    imageUrls[i] = "http://media.example/newsimg/" + newsItem.getId() + "_" + (i + 1) + ".jpg";
                }

                // Five columns: for example, 12 images take rows of 5, 5 and 2.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 5);
                holder.gridRecyclerView.setLayoutManager(gridLayoutManager);
                // The grid scrolls with the outer list rather than on its own.
                holder.gridRecyclerView.setNestedScrollingEnabled(false);
                holder.gridRecyclerView.setHasFixedSize(true);

                // A new grid adapter is set on every bind, taking the same URL array, id and media
                // link as the pager branch.
                GalleryAdapter adapter = new GalleryAdapter(context, imageUrls, newsItem.getId(), newsItem.getMediaLink(), newsItem);
                holder.gridRecyclerView.setAdapter(adapter);

            }

            // Runs for every news row, compact ones included. The full card's date, language and
            // title views are filled even when that card is hidden.
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(Integer.valueOf(newsItem.getTimestamp()) * 1000L);

            // Same padding as the compact branch: the 5th gives "05 " followed by the month name
            // from DateFormatUtils.months, whose index starts at 0 for January.
            date = (c.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + String.valueOf(c.get(Calendar.DAY_OF_MONTH)) : String.valueOf(c.get(Calendar.DAY_OF_MONTH))) + " " + DateFormatUtils.months[c.get(Calendar.MONTH)];
            holder.dateText.setText(date);
            // The same instant is shown twice: short at dateText and fully formatted at
            // mainDateText.
            holder.mainDateText.setText(DateFormatUtils.formatDate(c.getTime()));

            // Same capitalisation as the compact branch, which must likewise have a non-empty
            // language.
            language = newsItem.getLanguage().substring(0, 1).toUpperCase() + newsItem.getLanguage().substring(1);
            holder.languageText.setText(language);
            holder.headingText.setText(newsItem.getTitle());
            holder.shareText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareNews(newsItem);
                }
            });

            // Opening the detail page logs an event first, then passes the whole item under the
            // extra key "gal".
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    NetworkHelper.logEvent(context, TAG, "EVENT", "", "OPEN_NEWS_INFO_PAGE");

                    Intent intent = new Intent(context, NewsInfoActivity.class);
                    intent.putExtra("gal", newsItem);
                    // The transition pairs the full card's imageView with the detail page under
                    // the name "imageTransition". The cast needs the context to be an Activity.
                    context.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, holder.imageView, "imageTransition").toBundle());

                }
            });

            // The same action as the full card, but the shared element is the compact card's
            // thumbnail.
            holder.smallNewsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    NetworkHelper.logEvent(context, TAG, "EVENT", "", "OPEN_NEWS_INFO_PAGE");

                    Intent intent = new Intent(context, NewsInfoActivity.class);
                    intent.putExtra("gal", newsItem);
                    context.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, holder.smallImageView, "imageTransition").toBundle());
                }
            });

            // Only news rows animate; ad rows never reach this call, so lastPosition does not
            // change for them.
            animateItem(holder.layoutContainer, position);

        }

    }

    /**
     * Builds a Branch content object for the item, asks for a short link in the background, and on
     * success offers it through the system share sheet as plain text. An item with a null id does
     * nothing.
     */
    private void shareNews(NewsItem newsItem) {

        if (newsItem.getId() != null) {

            String id = newsItem.getId();

            // The preview image is the item's un-numbered file, id + ".jpg", unlike the numbered
            // gallery files. The id, title and content are also added as metadata on the link.
            BranchUniversalObject content = new BranchUniversalObject().setCanonicalIdentifier(newsItem.getId()).setTitle("Galpro").setContentDescription(newsItem.getTitle())
                    .setContentImageUrl("http://media.example/newsimg/" + id + ".jpg").setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                    .addContentMetadata("GalleryID", newsItem.getId()).addContentMetadata("TITLE", newsItem.getTitle()).addContentMetadata("CONTENT", newsItem.getContent());

            LinkProperties share = new LinkProperties().setChannel("facebook").setFeature("sharing");

            // generateShortUrl answers through this callback, so the share sheet opens only after
            // the link exists.
            content.generateShortUrl(context, share, (String linkUrl, BranchError error) -> {
                // A null error means linkUrl holds the generated link.
                if (error == null) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Flico");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, linkUrl);
                    // The chooser gets a fixed subject and the link as its only text.
                    context.startActivity(sendIntent);
                } else {
                    // When link creation fails, the error is only logged and nothing is shown to
                    // the user.
                    Log.i(TAG, "onLinkCreate: " + error.getMessage());
                }
            });

        }
    }


    /**
     * First step of the ad chain. It creates an InMobi native ad whose callbacks are bound to this
     * row view, records that ad as the row's tag, and starts the load. Success fills the native
     * card; failure hands the row to loadAppLovinAd.
     */
    private void loadInMobiAd(View view) {

        // replace 0L with the InMobi placement id
        InMobiNative nativeAd = new InMobiNative(context, 0L, new InMobiNative.NativeAdListener() {
            @Override
            public void onAdLoadSucceeded(final InMobiNative imn) {
                // The row took another item, or another ad load, since this one started.
                if (view.getTag() != imn) return;

                // The card's child views are looked up on every success, because a row may be
                // bound to another holder state between loads.
                LinearLayout cardView = (LinearLayout) view.findViewById(R.id.native_ad_layout_3);
                TextView text1 = (TextView) cardView.findViewById(R.id.text_1_tv_3);
                TextView text2 = (TextView) cardView.findViewById(R.id.text_2_tv_3);

                TextView install_bt = (TextView) cardView.findViewById(R.id.install_bt_3);
                ImageView logo_iv_3 = (ImageView) cardView.findViewById(R.id.logo_iv_3);
                ImageView main_img_iv_3 = (ImageView) cardView.findViewById(R.id.main_img_iv_3);
                View rating_view1_3 = cardView.findViewById(R.id.ad3_rating_view1);
                View rating_view2_3 = cardView.findViewById(R.id.ad3_rating_view2);
                View rating_view3_3 = cardView.findViewById(R.id.ad3_rating_view3);
                View rating_view4_3 = cardView.findViewById(R.id.ad3_rating_view4);
                View rating_view5_3 = cardView.findViewById(R.id.ad3_rating_view5);

                text1.setText(imn.getAdTitle());
                text2.setText(imn.getAdDescription());
                install_bt.setText(imn.getAdCtaText());
                // Icon and screenshot images are fetched asynchronously by Picasso into the card's
                // image views.
                Picasso.get().load(imn.getAdIconUrl()).into(logo_iv_3);
                try {
                    // The main image is taken from the ad's custom JSON at screenshots.url. If
                    // that key is missing, a JSONException is thrown and the main image is hidden
                    // instead.
                    Picasso.get().load(imn.getCustomAdContent().getJSONObject("screenshots").getString("url")).into(main_img_iv_3);
                } catch (JSONException e) {
                    main_img_iv_3.setVisibility(View.GONE);
                    e.printStackTrace();
                }


                // The rating is truncated to an int, so 3.7 becomes 3: the first three bars get
                // rating_view_3_bg and the other two get rating_view_bg. A value outside 0 to 5
                // matches no case, so the bars keep their earlier backgrounds.
                switch ((int) imn.getAdRating()) {
                    case 1:
                        rating_view1_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_1_bg));
                        rating_view2_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_bg));
                        rating_view3_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_bg));
                        rating_view4_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_bg));
                        rating_view5_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_bg));
                        break;

                    case 2:
                        rating_view1_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_2_bg));
                        rating_view2_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_2_bg));
                        rating_view3_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_bg));
                        rating_view4_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_bg));
                        rating_view5_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_bg));
                        break;

                    case 3:
                        rating_view1_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_3_bg));
                        rating_view2_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_3_bg));
                        rating_view3_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_3_bg));
                        rating_view4_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_bg));
                        rating_view5_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_bg));
                        break;

                    case 4:
                        rating_view1_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_4_bg));
                        rating_view2_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_4_bg));
                        rating_view3_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_4_bg));
                        rating_view4_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_4_bg));
                        rating_view5_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_bg));
                        break;

                    case 5:
                        rating_view1_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_5_bg));
                        rating_view2_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_5_bg));
                        rating_view3_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_5_bg));
                        rating_view4_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_5_bg));
                        rating_view5_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_5_bg));
                        break;

                    case 0:
                        rating_view1_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_bg));
                        rating_view2_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_bg));
                        rating_view3_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_bg));
                        rating_view4_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_bg));
                        rating_view5_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_bg));
                        break;
                }

                // The card is shown only after all its fields are set.
                cardView.setVisibility(View.VISIBLE);
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i(TAG, "onClick: ");
                        // A click opens the ad's landing page URL with ACTION_VIEW, leaving it to
                        // whichever app handles the link.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(imn.getAdLandingPageUrl())));
                    }
                });

                // The ad's fields are written to the log for inspection only; no view depends on
                // them.
                Log.i(TAG, "onAdLoadSucceeded: ");
                Log.i(TAG, "onAdLoadSucceeded: isAppDownload --> " + imn.isAppDownload());
                Log.i(TAG, "onAdLoadSucceeded: getAdCtaText --> " + imn.getAdCtaText());
                Log.i(TAG, "onAdLoadSucceeded: getAdDescription() --> " + imn.getAdDescription());
                Log.i(TAG, "onAdLoadSucceeded: getAdIconUrl()() --> " + imn.getAdIconUrl());
                Log.i(TAG, "onAdLoadSucceeded: getAdLandingPageUrl() --> " + imn.getAdLandingPageUrl());
                Log.i(TAG, "onAdLoadSucceeded: getAdTitle() --> " + imn.getAdTitle());
                Log.i(TAG, "onAdLoadSucceeded: getAdRating() --> " + imn.getAdRating());
                Log.i(TAG, "onAdLoadSucceeded: getCustomAdContent() --> " + imn.getCustomAdContent().toString());
                Log.i(TAG, "onAdLoadSucceeded: getDownloader() --> " + imn.getDownloader().getDownloadProgress() + " " + imn.getDownloader().getDownloadStatus());


            }

            // The ad chain goes on only when this load is still the row's current one; otherwise
            // the failure is just logged.
            @Override
            public void onAdLoadFailed(InMobiNative imn, InMobiAdRequestStatus status) {
                Log.i(TAG, "onAdLoadFailed: " + status.getMessage());

                // The tag is left as this InMobi object, so the AppLovin step captures it and
                // keeps checking against the same load.
                if (view.getTag() == imn) loadAppLovinAd(view);
            }

            // The remaining callbacks only log, or do nothing, and change no view.
            @Override
            public void onUserSkippedMedia(InMobiNative imn) {

            }

            @Override
            public void onAdFullScreenDismissed(InMobiNative imn) {
                Log.i(TAG, "onAdFullScreenDismissed: ");
            }

            @Override
            public void onAdFullScreenWillDisplay(InMobiNative imn) {
                Log.i(TAG, "onAdFullScreenWillDisplay: ");
            }

            @Override
            public void onAdFullScreenDisplayed(InMobiNative imn) {
                Log.i(TAG, "onAdFullScreenDisplayed: ");
            }

            @Override
            public void onUserWillLeaveApplication(InMobiNative imn) {
                Log.i(TAG, "onUserWillLeaveApplication: ");
            }

            @Override
            public void onAdImpressed(InMobiNative imn) {
                Log.i(TAG, "onAdImpressed: ");
            }

            @Override
            public void onAdClicked(InMobiNative imn) {
                Log.i(TAG, "onAdClicked: ");
            }

            @Override
            public void onMediaPlaybackComplete(InMobiNative imn) {
                Log.i(TAG, "onMediaPlaybackComplete: ");
            }

            @Override
            public void onAdStatusChanged(InMobiNative imn) {
                Log.i(TAG, "onAdStatusChanged: ");
            }
        });

        // The row's tag names its current ad load; the answers of any other are dropped.
        view.setTag(nativeAd);
        // load runs only after the tag is set, so a callback for this ad always finds its own
        // object in the tag.
        nativeAd.load();

    }

    /**
     * Second step of the ad chain, reached from a failed InMobi load. It asks AppLovin for one
     * native ad and fills the same card; if that load fails, the row falls back to the AdMob
     * banner.
     */
    private void loadAppLovinAd(View view) {

        // 1. Retrieve the Singleton AppLovinSdk instance
        final AppLovinSdk sdk = AppLovinSdk.getInstance(context);

        final LinearLayout layout = (LinearLayout) view.findViewById(R.id.native_ad_layout_3);
        // Captures the tag at the time of the request. Both callbacks compare against it, so
        // answers that arrive after the row was rebound are dropped.
        final Object adLoad = view.getTag();

        // 2. Load the Native Ad
        sdk.getNativeAdService().loadNativeAds(1, new AppLovinNativeAdLoadListener() {
            // The card is filled inside runOnUiThread, and the tag check is made there as well,
            // just before the views change.
            @Override
            public void onNativeAdsLoaded(final List<AppLovinNativeAd> list) {

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The row has moved on to a news item or to a newer ad load.
                        if (view.getTag() != adLoad) return;

                        // Each ad in the list fills the same card, so with more than one ad the
                        // last one wins. An empty list leaves the card as it was and does not fall
                        // back to the banner.
                        for (int i = 0; i < list.size(); i++) {
                            Log.i(TAG, "onNativeAdsLoaded: " + list.get(i).getClickUrl());

                            final AppLovinNativeAd ad = list.get(i);


                            TextView text1 = (TextView) layout.findViewById(R.id.text_1_tv_3);
                            TextView text2 = (TextView) layout.findViewById(R.id.text_2_tv_3);

                            TextView install_bt = (TextView) layout.findViewById(R.id.install_bt_3);
                            ImageView logo_iv_3 = (ImageView) layout.findViewById(R.id.logo_iv_3);
                            ImageView main_img_iv_3 = (ImageView) layout.findViewById(R.id.main_img_iv_3);
                            View rating_view1_3 = layout.findViewById(R.id.ad3_rating_view1);
                            View rating_view2_3 = layout.findViewById(R.id.ad3_rating_view2);
                            View rating_view3_3 = layout.findViewById(R.id.ad3_rating_view3);
                            View rating_view4_3 = layout.findViewById(R.id.ad3_rating_view4);
                            View rating_view5_3 = layout.findViewById(R.id.ad3_rating_view5);


                            layout.setVisibility(View.VISIBLE);

                            Log.i(TAG, "run: Title -->  " + ad.getTitle());
                            Log.i(TAG, "run: DescriptionText -->  " + ad.getDescriptionText());
                            Log.i(TAG, "run: CtaText -->  " + ad.getCtaText());
                            Log.i(TAG, "run: IconUrl -->  " + ad.getIconUrl());
                            Log.i(TAG, "run: ImageUrl -->  " + ad.getImageUrl());
                            Log.i(TAG, "run: StarRating -->  " + ad.getStarRating());

                            text1.setText(ad.getTitle());
                            text2.setText(ad.getDescriptionText());
                            install_bt.setText(ad.getCtaText());
                            Picasso.get().load(ad.getIconUrl()).into(logo_iv_3);
                            // Unlike the InMobi path, the main image comes straight from the ad's
                            // image URL, and no JSON lookup can hide it.
                            Picasso.get().load(ad.getImageUrl()).into(main_img_iv_3);

                            // Same truncation and bar colouring as the InMobi path: a 4.9 star
                            // rating fills four bars with rating_view_4_bg.
                            switch ((int) ad.getStarRating()) {
                                case 1:
                                    rating_view1_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_1_bg));
                                    rating_view2_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_bg));
                                    rating_view3_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_bg));
                                    rating_view4_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_bg));
                                    rating_view5_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_bg));
                                    break;

                                case 2:
                                    rating_view1_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_2_bg));
                                    rating_view2_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_2_bg));
                                    rating_view3_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_bg));
                                    rating_view4_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_bg));
                                    rating_view5_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_bg));
                                    break;

                                case 3:
                                    rating_view1_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_3_bg));
                                    rating_view2_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_3_bg));
                                    rating_view3_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_3_bg));
                                    rating_view4_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_bg));
                                    rating_view5_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_bg));
                                    break;

                                case 4:
                                    rating_view1_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_4_bg));
                                    rating_view2_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_4_bg));
                                    rating_view3_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_4_bg));
                                    rating_view4_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_4_bg));
                                    rating_view5_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_bg));
                                    break;

                                case 5:
                                    rating_view1_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_5_bg));
                                    rating_view2_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_5_bg));
                                    rating_view3_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_5_bg));
                                    rating_view4_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_5_bg));
                                    rating_view5_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_5_bg));
                                    break;

                                case 0:
                                    rating_view1_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_bg));
                                    rating_view2_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_bg));
                                    rating_view3_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_bg));
                                    rating_view4_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_bg));
                                    rating_view5_3.setBackground(ContextCompat.getDrawable(context, R.drawable.rating_view_bg));
                                    break;
                            }

                            layout.setVisibility(View.VISIBLE);
                            // The listener is replaced on each ad, so a click opens the click URL
                            // of the ad currently shown.
                            layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the ad's click URL with ACTION_VIEW.
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getClickUrl())));
                                }
                            });


                        }
                    }
                });


            }

            @Override
            public void onNativeAdsFailedToLoad(int errorCode) {

                Log.i(TAG, "onNativeAdsFailedToLoad: " + errorCode);

                // Falls back to the banner only if the row still belongs to this load.
                if (view.getTag() == adLoad) loadAdMobBanner(view, R.id.adView);

            }
        });

    }

    /**
     * Last step of the ad chain. It shows the AdView with the given id inside the row and requests
     * a standard ad for it.
     */
    private void loadAdMobBanner(View view, int id) {

        AdView mAdView = (AdView) view.findViewById(id);

        // The view is made visible before the ad arrives. The news branch hides it again if the
        // row is rebound.
        mAdView.setVisibility(View.VISIBLE);

        AdRequest adRequest = new AdRequest.Builder().build();
        // A default AdRequest with no targeting added.
        mAdView.loadAd(adRequest);

        // Every callback here only logs after calling the superclass method; none of them changes
        // the row's views.
        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.i(TAG, "onAdClosed: ");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.i(TAG, "onAdFailedToLoad: ");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i(TAG, "onAdLeftApplication: ");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.i(TAG, "onAdOpened: ");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i(TAG, "onAdLoaded: ");
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Log.i(TAG, "onAdClicked: ");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Log.i(TAG, "onAdImpression: ");
            }
        });
    }

    /**
     * Picks the animation from the direction of travel: binding 5 after 4 plays bottom_to_top, and
     * binding 3 after that plays top_to_bottom. Either way, lastPosition becomes the position just
     * bound.
     */
    private void animateItem(View view, int position) {
        // Equal positions, as when a row is rebound in place, take the top_to_bottom branch.
        if (position > lastPosition) {

            Animation animation = AnimationUtils.loadAnimation(context, R.anim.bottom_to_top);
            view.startAnimation(animation);
            lastPosition = position;

        } else {

            Animation animation = AnimationUtils.loadAnimation(context, R.anim.top_to_bottom);
            view.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * The first ad row follows ten news items and each later one nine more, and the last row is
     * always a news item: 25 items give 25 + 23 / 9 = 27 rows, with ads at positions 10 and 20,
     * and 29 items give 29 + 27 / 9 = 32 rows. This must stay in step with the index mapping in
     * bindNewsItem.
     */
    @Override
    public int getItemCount() {
        int size = items.size();
        // Java division truncates toward zero, so lists of 0 or 1 items give (0 - 2) / 9 = 0 and
        // (1 - 2) / 9 = 0 ad rows. An empty list therefore shows no rows.
        int adRowCount = (items.size() - 2) / 9;

        return size + adRowCount;
    }

    /**
     * isLast is only logged; every call rebinds all rows from the current contents of the shared
     * list.
     */
    public void notifyGalleryUpdate(boolean isLast) {
        Log.i(TAG, "notifyGalleryUpdate: ISLAST " + isLast);
        // A full data set change also re-runs the ad chain for every visible ad row, since binding
        // starts a new load each time.
        notifyDataSetChanged();
    }
}
