/*
 * Sets up a shared image loader with three display option sets, binds a common header bar from
 * each screen's layout, and hosts screens as fragments in fl_container. Subclasses call
 * setContentView, which binds the header views and the logout listener, so the header methods work
 * only after that call. Back presses, shared button clicks and permission results go first to the
 * fragment in the container. A confirmed logout sends the stored user's session id and then clears
 * the stored user. The image settings live in static fields that every onCreate rebuilds, so all
 * screens share the latest copies.
 */
package com.dranono.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.dranono.dto.User;
import com.dranono_sathi.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.utilities.PreferenceUtility;
import com.utilities.dialogs.AlertDialogCallBack;
import com.utilities.dialogs.DialogUtility;
import com.utilities.viewes.CustomTextView;
import com.norratec.RequestType;
import com.norratec.RestServiceHandler;

import java.io.File;

public class BaseActivity extends AppCompatActivity {

    /**
     * These stay null until setContentView runs initView, so setTitle and the enable methods must
     * not be called before it.
     */
    private ImageView iv_header;
    private CustomTextView tv_header, tv_logout;
    private Button btn_back, btn_logout, btn_history;
    private CheckBox cbMusic;

    public static ImageLoader imageLoader;
    public static DisplayImageOptions options_normal;
    public static DisplayImageOptions option_stretched;
    public static DisplayImageOptions option_user;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = ImageLoader.getInstance();
        File cacheDir = StorageUtils.getCacheDirectory(this.getApplicationContext());
        // Memory cache is an LRU of 2 * 1024 * 1024 = 2,097,152 bytes. Disk cache sits in the app
        // cache directory, with file names taken from the URI hash code. Loading runs on five
        // threads below normal priority, and tasks are taken in arrival order.
        ImageLoaderConfiguration builder = new ImageLoaderConfiguration.Builder(this.getApplicationContext())
                .memoryCacheExtraOptions(320, 240)
                .diskCacheExtraOptions(320, 240, null)
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .diskCacheSize(200 * 1024 * 1024)
                .diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(this.getApplicationContext()))
                .imageDecoder(new BaseImageDecoder(true))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .writeDebugLogs().build();
        imageLoader.init(builder);

        // Scales to the target view exactly and shows no_preview for empty or failed URIs. It
        // keeps the old image until the new one arrives and fades the new one in over 100 ms.
        // RGB_565 uses two bytes per pixel instead of four, which halves bitmap memory but drops
        // alpha.
        options_normal = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_preview)
                .showImageOnFail(R.drawable.no_preview)
                .resetViewBeforeLoading(false)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(100))
                .build();

        // Same as options_normal except that EXACTLY_STRETCHED may also enlarge small images to
        // fill the view.
        option_stretched = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_preview)
                .showImageOnFail(R.drawable.no_preview)
                .resetViewBeforeLoading(false)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(100))
                .build();

        // Same stretched scaling as option_stretched, with no_photo as the placeholder for empty
        // or failed URIs.
        option_user = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_photo)
                .showImageOnFail(R.drawable.no_photo)
                .resetViewBeforeLoading(false)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(100))
                .build();
    }

    /**
     * Views are bound right after inflation, so every subclass layout must contain the header ids
     * used in initView. A layout without tv_logout fails at once in attachListener.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        initView();
        attachListener();
    }

    private void attachListener() {
        tv_logout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    private void initView() {
        iv_header = (ImageView) findViewById(R.id.iv_header);
        tv_header = (CustomTextView) findViewById(R.id.tv_header);
        tv_logout = (CustomTextView) findViewById(R.id.tv_logout);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_logout = (Button) findViewById(R.id.btn_logout);
        btn_history = (Button) findViewById(R.id.btn_history);

        cbMusic = (CheckBox) findViewById(R.id.cb_music);
    }

    /**
     * A null title leaves the previous header text in place.
     */
    public void setTitle(String title) {
        if (title == null) {
            return;
        }
        tv_header.setText(title);
    }

    /**
     * GONE, unlike INVISIBLE, also frees the view's space, so hidden header controls leave no gap.
     */
    public void enableNavigation(boolean isShown) {
        btn_back.setVisibility(isShown ? View.VISIBLE : View.GONE);
    }

    public void enableImageHeader(boolean isShown) {
        iv_header.setVisibility(isShown ? View.VISIBLE : View.GONE);
    }

    public void enableTextHeader(boolean isShown) {
        tv_header.setVisibility(isShown ? View.VISIBLE : View.GONE);
    }

    public void enableLogout(boolean isShown) {
        btn_logout.setVisibility(isShown ? View.VISIBLE : View.GONE);
        tv_logout.setVisibility(isShown ? View.VISIBLE : View.GONE);
    }

    public void enableHistory(boolean isShown) {
        btn_history.setVisibility(isShown ? View.VISIBLE : View.GONE);
    }

    public void enableMusic(boolean isShown) {
        cbMusic.setVisibility(isShown ? View.VISIBLE : View.GONE);
    }

    /**
     * The back-stack entry is named by the fragment's simple class name, which is what
     * popFragment(Class) looks up.
     */
    public void pushFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        transaction.commit();
    }

    /**
     * Flag 0 pops the entries above the most recent one with this name and leaves that one
     * showing. For a stack Dashboard, A, B, popFragment(A.class) removes only B. An unknown name
     * pops nothing.
     */
    public void popFragment(Class fragment) {
        getSupportFragmentManager().popBackStack(fragment.getSimpleName(), 0);
    }

    public void popFragment() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * A null name with POP_BACK_STACK_INCLUSIVE pops every entry.
     */
    public void clearAllFragment() {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Only a BaseFragment that returns true lets the activity act. With entries Dashboard then
     * Detail, back pops to Dashboard. With one entry it finishes instead, so the container is
     * never left empty. A non-BaseFragment, or one returning false, swallows the press. The
     * default behavior runs only when the container is empty.
     */
    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentById(R.id.fl_container);
        if (fragment != null) {
            if (fragment instanceof BaseFragment) {
                if (((BaseFragment) fragment).onBackPressed()) {
                    if (manager.getBackStackEntryCount() > 1) {
                        manager.popBackStack();
                    } else {
                        finish();
                    }
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The fragment sees the click first; logout is then handled here whatever the fragment did.
     */
    public void onButtonClick(View view) {
        //-------------calling fragment's methods---------//
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if (fragment != null) {
            ((BaseFragment) fragment).onButtonClick(view);
        }
        //---------base activity's methods-----//
        if (view.getId() == R.id.btn_logout) {
            logout();
        }
    }

    /**
     * Only the yes choice calls the service; cancelling changes nothing.
     */
    private void logout() {
        DialogUtility.showMessageOkCancelWithCallBack(this, getString(R.string.log_out_message), getString(R.string.yes), getString(R.string.no), new AlertDialogCallBack() {
            @Override
            public void onFinish() {

                callLogoutService();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Without a stored user nothing is sent or cleared. Parameter names and values are paired by
     * index. The stored user is overwritten with null right after the handler is constructed,
     * without this method waiting on a result.
     */
    private void callLogoutService() {
        User user = (User) PreferenceUtility.getInstance(this).getObject("USER");
        if (user != null) {
            new RestServiceHandler(this, new String[]{"session_id"}, new Object[]{user.sessionId}, RequestType.LOGOUT_REQUEST);
            PreferenceUtility.getInstance(this).saveObject("USER", null);
        }
    }

    /**
     * Only the fragment directly in the container receives the results; its nested child fragments
     * are not reached from here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
