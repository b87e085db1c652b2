/*
 * Scans e-prescription Data Matrix codes with CameraX and ML Kit and turns the decoded task links
 * into shopping-cart entries. A tap on the scan button runs loadScanView, which sizes the camera
 * area and, once camera permission is held, calls startScan. startCamera then binds a preview and
 * an analyzer whose frames pass through processFrame to the barcode scanner, and the first decoded
 * value goes to handleResult after stopScan. handleResult checks the text against a pattern, cuts
 * out task ids and access codes, stores them in the cart and shows a result popup whose dismissal
 * restarts scanning. A help popup with a three-page pager, a torch toggle and lifecycle hooks that
 * stop scanning on pause, stop and destroy complete the screen.
 */
package com.selvaria.apotheke;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.core.UseCase;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.selvaria.apotheke.Helper.AccessibilityHelper;
import com.selvaria.apotheke.Helper.FragmentUtils;
import com.selvaria.apotheke.Helper.ScreenSizeUtil;
import com.selvaria.apotheke.common.cart.CartCounter;
import com.selvaria.apotheke.features.erezept.AktionHinweisV2;
import com.selvaria.apotheke.features.erezept.BaseLegacyFragment;
import com.selvaria.apotheke.features.erezept.HelpPagerFragmentV2;
import com.selvaria.apotheke.features.erezept.LegacyNav;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ErezeptMlkitFragment extends BaseLegacyFragment {
    /**
     * Holds the most recently shown popup; showPopUpView and _showPopUpView overwrite it. Every
     * dismiss button, the pager's last-page button and both result buttons dismiss whatever it
     * points at when clicked.
     */
    public PopupWindow popupWindow = null;
    /**
     * Content container of the full-screen help popup, set by showPopUpView;
     * changePopUpViewContent only acts once both this and popupWindow are non-null.
     */
    LinearLayout popUpViewContentLL = null;
    private List<View> mPagerList;
    private LinearLayout mLlDots;
    /**
     * Number of pager dots; it must equal MyFragmentAdapter.NUM_PAGES, because onPageSelected
     * looks dots up by page position and a smaller count would make getChildAt return null.
     */
    private int pageCount = 3;
    /**
     * Position of the currently selected dot, kept so onPageSelected can deselect it before
     * selecting the new one.
     */
    private int curIndex = 0;
    /**
     * Set in onViewCreated; it must be non-null before onCameraProviderReady runs, since the
     * preview's surface provider is taken from it.
     */
    private PreviewView previewView;
    /**
     * Registered during construction, because registerForActivityResult requires registration
     * before the fragment is created; the callback forwards the granted flag to
     * onPermissionGranted.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted ->
                    ErezeptMlkitFragment.handlePermissionResult(this, (Boolean) isGranted));

    /**
     * These static helpers only forward to the matching instance method; the lambdas and listeners
     * in this class call through them.
     */
    public static void analyzeFrame(ErezeptMlkitFragment fragment, ImageProxy frame) {fragment.processFrame(frame);}
    public static void releaseCameraProvider(ErezeptMlkitFragment fragment, ListenableFuture<ProcessCameraProvider> cameraProviderFuture) {fragment.onCameraProviderReleased(cameraProviderFuture);}
    public static void bindCameraUseCases(ErezeptMlkitFragment fragment, ListenableFuture<ProcessCameraProvider> cameraProviderFuture) {fragment.onCameraProviderReady(cameraProviderFuture);}
    /**
     * Strips every dot and then any leading zeros, e.g. "0.12.3" becomes "0123" and then "123"; an
     * input of only zeros and dots yields an empty string.
     */
    public static String removeDots(String input) {return input.replace(".", "").replaceFirst("^0+", "");}
    public static void onScanError(ImageProxy imageProxy, Exception e) {logScanError(imageProxy, e);}
    public static void handlePermissionResult(ErezeptMlkitFragment fragment, Boolean isGranted) {fragment.onPermissionGranted(isGranted);}
    public static void onFlashlightClick(ErezeptMlkitFragment fragment) {fragment.toggleFlashlight();}
    public static void onBarcodesScanned(ErezeptMlkitFragment fragment, ImageProxy imageProxy, List list) {fragment.processBarcodes(imageProxy, list);}
    public static void onScanButtonClick(ErezeptMlkitFragment fragment) {fragment.loadScanView();};

    /**
     * Stores the given bundle as the fragment's arguments, which the fragment manager keeps across
     * recreation.
     */
    public static ErezeptMlkitFragment newInstance(Bundle bundle) {
        ErezeptMlkitFragment erezeptFragment = new ErezeptMlkitFragment();
        erezeptFragment.setArguments(bundle);
        return erezeptFragment;
    }

    /**
     * The scanner client is created lazily on the first frame and again after
     * onCameraProviderReleased has closed and cleared it; it looks only for Data Matrix codes.
     */
    private void processFrame(ImageProxy imageProxy) {
        if (barcodeScanner == null) {
            barcodeScanner = BarcodeScanning.getClient(new BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_DATA_MATRIX).build());
        }

        try {
            // With STRATEGY_KEEP_ONLY_LATEST no further frame is delivered until this one is
            // closed, so each path that reaches the scanner ends in processBarcodes or
            // logScanError, both of which close the frame.
            if (imageProxy != null && imageProxy.getImage() != null) {
                InputImage image =
                        InputImage.fromMediaImage(imageProxy.getImage(), imageProxy.getImageInfo().getRotationDegrees());

                BarcodeScanner barcodeScannerCompat = barcodeScanner;
                Task<List<Barcode>> result = barcodeScannerCompat.process(image);
                // Success results are delivered on the main thread, where stopScan and
                // handleResult touch views.
                result.addOnSuccessListener(TaskExecutors.MAIN_THREAD, barcodes -> {
                    ErezeptMlkitFragment.onBarcodesScanned(this, imageProxy, (List) barcodes);
                });
                result.addOnFailureListener(ex ->  {
                    ErezeptMlkitFragment.onScanError(imageProxy, ex);
                });
            }
        } catch (Exception e) {
            // An exception while building or submitting the image is logged and the frame closed,
            // the same way as a scanner failure.
            ErezeptMlkitFragment.onScanError(imageProxy, e);
        }
    }

    private void processBarcodes(ImageProxy imageProxy, List barcodes) {
        List<Barcode> barcodeList = (List<Barcode>) barcodes;
        // Only the first decoded barcode is used: the camera is stopped before its value is
        // handled and the loop then exits; an empty list just closes the frame so the next one can
        // arrive.
        for (Barcode barcode : barcodeList) {
            String value = barcode.getRawValue();
            stopScan();
            handleResult(value);
            break;
        }
        imageProxy.close();
    }
    /**
     * The finally block closes the frame even if printing the trace throws.
     */
    private static void logScanError(ImageProxy imageProxy, Exception e) {
        try {
            e.printStackTrace();
        } finally {
            imageProxy.close();
        }
    }

    /**
     * Denial sends the user to this app's system settings page; on return, onResume checks the
     * permission again and either reloads the scan view or shows a toast.
     */
    private void onPermissionGranted(Boolean isGranted) {
        if (isGranted) {
            // Permission granted, start scanning
            startScan();
        } else {
            // Permission not granted, go to settings
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Builds a package URI from the app's own package name, which the settings action
            // needs to open this app's details.
            intent.setData(Uri.fromParts("package", requireActivity().getPackageName(), null));
            startActivity(intent);
        }
    }

    /**
     * Runs on the main executor once the provider future completes; unbinding all use cases stops
     * preview and analysis, and the scanner is closed and set to null so the next processFrame
     * builds a fresh client.
     */
    private void onCameraProviderReleased(ListenableFuture<ProcessCameraProvider> cameraProviderFuture) {
        try {
            ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
            cameraProvider.unbindAll();
            if (barcodeScanner != null) {
                barcodeScanner.close();
            }
            barcodeScanner = null;
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
    }


    private void onCameraProviderReady(ListenableFuture<ProcessCameraProvider> cameraProviderFuture) {
        // Check if the fragment is still attached
        if (!isAdded()) {
            // The fragment is not attached, return without doing anything
            return;
        }
        try {
            // Get a cameraProvider, which can be used to bind camera use cases to the lifecycle of this fragment.
            ProcessCameraProvider cameraProvider = cameraProviderFuture.get();

            // Define the preview use case.
            UseCase[] useCases = new UseCase[2];
            Preview.Builder usecaseBuilder = new Preview.Builder();

            Preview preview = usecaseBuilder.build();
            useCases[0] = preview;

            // Select the camera.
            CameraSelector.Builder cameraSet = new CameraSelector.Builder();
            cameraSet.requireLensFacing(CameraSelector.LENS_FACING_BACK);

            CameraSelector cameraSelector = cameraSet.build();

            // Connect the preview use case to the PreviewView.
            preview.setSurfaceProvider(previewView.getSurfaceProvider());

            // Define the image analysis use case.
            ImageAnalysis.Builder analysisBuilder = new ImageAnalysis.Builder();
            // Requests 1280x720 analysis frames; CameraX may pick the nearest size the camera
            // supports.
            Size resolution = new Size(1280, 720);
            analysisBuilder.setTargetResolution(resolution);
            // Frames that arrive while one is still open are dropped, so analysis never queues up
            // behind a slow decode.
            analysisBuilder.setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST);
            ImageAnalysis imageAnalysis = analysisBuilder.build();
            useCases[1] = imageAnalysis;
            // The analyzer runs on the main thread, so processFrame and its callbacks share that
            // thread with the UI code that reads the camera and scanner fields.
            final Executor analysisExecutor = requireContext().getMainExecutor();
            imageAnalysis.setAnalyzer(analysisExecutor, imageProxy ->
                    ErezeptMlkitFragment.analyzeFrame(this, imageProxy));

            // Unbind any use cases that are currently bound and bind the use cases to the lifecycle of this fragment.
            cameraProvider.unbindAll();
            // Binding to this fragment's lifecycle lets CameraX close the camera when the fragment
            // stops; camera and cameraControl are kept for toggleFlashlight.
            Camera boundCamera = cameraProvider.bindToLifecycle(this, cameraSelector, useCases);
            camera = boundCamera;
            cameraControl = boundCamera.getCameraControl();

            LinearLayout flashlightBtnLL;
            flashlightBtnLL = rootView.findViewById(R.id.licht_layout);
            // Replaces the empty listener set in loadScanView, so the torch button only reacts
            // once a camera is bound.
            flashlightBtnLL.setOnClickListener(v -> onFlashlightClick(this));

        } catch (ExecutionException | InterruptedException e) {
            // Handle any errors including cancellation here.
            e.printStackTrace();
        }
    }

    /**
     * The listener runs on the main executor when the process-wide provider future completes;
     * ErezeptRunnable receives this fragment, the future and 0, while stopCamera passes 1.
     */
    @SuppressLint("UnsafeOptInUsageError")
    private void startCamera() {
        // Get a future that will hold a cameraProvider once available.
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext());
        cameraProviderFuture.addListener(
                new ErezeptRunnable(this, cameraProviderFuture, 0),
                requireContext().getMainExecutor());
    }

    /**
     * Obtains the same process-wide provider as startCamera, so the listener acts on the use cases
     * bound there.
     */
    private void stopCamera() {
        // Get a future that will hold a cameraProvider once available.
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext());

        // Release the cameraProvider by unbinding all use cases.
        cameraProviderFuture.addListener(
                new ErezeptRunnable(
                        this, cameraProviderFuture, 1),
                requireContext().getMainExecutor());
    }

    /**
     * Returns false at the first entry of REQUIRED_PERMISSIONS that is not granted; with only
     * CAMERA listed this is a single check.
     */
    private boolean hasPermissions() {
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Does nothing until a camera is bound, or when that camera has no flash unit.
     */
    private void toggleFlashlight() {
        if (camera != null && camera.getCameraInfo().hasFlashUnit()) {
            // The torch state value is compared with 1, CameraX's TorchState.ON, and the opposite
            // state is requested.
            boolean torchEnabled = ((Integer) camera.getCameraInfo()
                    .getTorchState().getValue()) == 1;
            cameraControl.enableTorch(!torchEnabled);
        }
    }
    /**
     * Pairs a prescription task id with its access code, both cut out of one scanned URL in
     * handleResult.
     */
    public class TaskAc {
        private String task;
        private String ac;
        public TaskAc(String task, String ac) {
            this.task = task;
            this.ac = ac;
        }
        public String getAc() {
            return ac;
        }
        public String getTask() {
            return task;
        }
    }
    /**
     * Root of the inflated layout; loadScanView, startScan and the popups find their views through
     * it, and both popups are anchored on it.
     */
    View rootView;
    LayoutInflater myInflater;
    View scanViewPager;

    private BarcodeScanner barcodeScanner;
    ViewPager2 viewPager;
    Button weiterScanBtn = null;
    TextView haltText = null;
    /**
     * Set once the scan view has been shown, so onResume can bring the camera back when the
     * fragment returns to the foreground.
     */
    boolean isloadScanView = false;
    LinearLayout backBtnLL = null;
    /**
     * Width in pixels of the camera area, computed in loadScanView and used as its height on
     * larger screens.
     */
    int cameraWidth;
    CameraControl cameraControl = null;
    Camera camera = null;
    Button nextButton;
    RelativeLayout mlkitScanView;
    ScrollView scollView1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        getActivity().getSupportFragmentManager();
    }
    /**
     * Checked by hasPermissions; the launcher itself requests only the camera permission.
     */
    private static final String[] REQUIRED_PERMISSIONS = {Manifest.permission.CAMERA};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myInflater = inflater;
        // Inflated without attaching to the container, since the fragment manager adds the
        // returned view itself.
        rootView = inflater.inflate(R.layout.mlkit_erezept_layout, container, false);
        scollView1 = rootView.findViewById(R.id.erezept_ScrollView);
        mlkitScanView = rootView.findViewById(R.id.mlkit_scan);
        TextView aktionTV = rootView.findViewById(R.id.aktionTV);
        AccessibilityHelper.makeViewAccessible(aktionTV, getString(R.string.bf_aktiontv), true);
        // Shows the promotion notice through the host activity when it is an Apotheke, otherwise
        // through AktionHinweisV2.
        aktionTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity()!=null) {
                    if (getActivity() instanceof Apotheke) {
                        ((Apotheke) getActivity()).showAktionHinweis();
                    } else {
                        AktionHinweisV2.show((AppCompatActivity) getActivity());
                    }
                }
            }
        });
        initViews(rootView);
        return rootView;
    }
    private void initViews(View rootView) {
        backBtnLL = rootView.findViewById(R.id.erezept_nav_backbtnLL);
        AccessibilityHelper.makeContainerAccessible(backBtnLL, getString(R.string.bf_backbtn));
        // Under an Apotheke activity every ErezeptMlkitFragment is removed through FragmentUtils;
        // in other hosts navigateUp handles going back.
        backBtnLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the e-Rezept tab's container the scanner is a back stack entry.
                if (getActivity() instanceof Apotheke) {
                    FragmentUtils.removeFragments(requireActivity(), ErezeptMlkitFragment.class);
                } else {
                    navigateUp();
                }
            }
        });
        haltText = rootView.findViewById(R.id.scanhaltentext);
        weiterScanBtn = rootView.findViewById(R.id.btncontinuescan);
        AccessibilityHelper.makeViewAccessible(weiterScanBtn, getString(R.string.bf_continue_btn), true);
        // Restarts camera and scan line after a scan has stopped; startScan hides this button
        // again.
        weiterScanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScan();

            }
        });
        // The first help view is the popup's opening page, whose explanation button swaps the
        // popup content for the pager.
        View popUpView1 = myInflater.inflate(R.layout.erezept_helpscan1, null);
        View popUpView2 = myInflater.inflate(R.layout.erezept_helpscan2, null);
        View popUpView3 = myInflater.inflate(R.layout.erezept_helpscan3, null);
        View popUpView4 = myInflater.inflate(R.layout.erezept_helpscan4, null);

        // The pager sits in its own inflated layout so changePopUpViewContent can move it into the
        // popup.
        scanViewPager = myInflater.inflate(R.layout.erezept_viewpage, null);
        viewPager = scanViewPager.findViewById(R.id.erezept_Viewpage);
        mLlDots = scanViewPager.findViewById(R.id.ll_dots);

        nextButton = scanViewPager.findViewById(R.id.button5);
        AccessibilityHelper.makeViewAccessible(nextButton, getString(R.string.bf_next_btn), true);
        // Advances one page; ViewPager2 clamps the index at the last page, where this button is
        // hidden anyway.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });
        // Set up the adapter
        final MyFragmentAdapter adapter = new MyFragmentAdapter(getChildFragmentManager(), getLifecycle());
        // The adapter uses the child fragment manager and this fragment's lifecycle, so the help
        // pages live and die with this fragment.
        viewPager.setAdapter(adapter);
        // Must run after the adapter is set, because it registers the callback that switches dots
        // and buttons.
        setDotLayout();

        Button erklarungBtn = popUpView1.findViewById(R.id.erezept_zurErklärung);
        AccessibilityHelper.makeViewAccessible(erklarungBtn, getString(R.string.bf_erzepet_erklärbtn), true);
        erklarungBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePopUpViewContent(scanViewPager);
            }
        });


        ImageView imageView = rootView.findViewById(R.id.erezept_img);
        adjustImageLayout(imageView);

        View erezeptScanBtn = rootView.findViewById(R.id.erezeptScan1Btn);
        AccessibilityHelper.makeViewAccessible(erezeptScanBtn, getString(R.string.bf_erezept_scan_btn), true);
        // Starts the scan view: layout sizing, permission check and camera start.
        erezeptScanBtn.setOnClickListener(v -> ErezeptMlkitFragment.onScanButtonClick(this));

        View erezeptHelpViewBtn = rootView.findViewById(R.id.erezeptScan1HelpBtn);
        AccessibilityHelper.makeViewAccessible(erezeptHelpViewBtn, getString(R.string.bf_erezept_help_btn), true);
        // Under Apotheke the help is shown as a full-screen popup that starts with the first help
        // view; elsewhere navigation goes to HelpPagerFragmentV2.
        erezeptHelpViewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the e-Rezept tab's container the help is the pager screen HelpPagerFragmentV2.
                if (getActivity() instanceof Apotheke) {
                    showPopUpView(getResources().getString(R.string.HilfezumEinscannen), popUpView1);
                } else {
                    LegacyNav.go((AppCompatActivity) requireActivity(), HelpPagerFragmentV2.newInstance(), "HelpPagerFragmentV2");
                }
            }
        });

    }

    /**
     * Inflates one dot per page and selects the first. The callback keeps exactly one dot
     * selected, and on the last page, position 2, swaps the next button for a button that closes
     * the popup and opens the scan view.
     */
    public void setDotLayout() {
        // Set up the dots
        for (int i = 0; i < pageCount; i++) {
            View dot = myInflater.inflate(R.layout.dotview, null);
            mLlDots.addView(dot);
        }
        // Assumes at least one page, otherwise getChildAt(0) returns null.
        mLlDots.getChildAt(0).setSelected(true);
        ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Do nothing
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Do nothing
            }

            @Override
            public void onPageSelected(int position) {
                // Uses curIndex from before this change to deselect the old dot, e.g. moving from
                // page 0 to 1 clears dot 0, selects dot 1 and stores 1.
                getDotLayout(ErezeptMlkitFragment.this).getChildAt(getCurIndex(ErezeptMlkitFragment.this)).setSelected(false);
                getDotLayout(ErezeptMlkitFragment.this).getChildAt(position).setSelected(true);
                setCurIndex(ErezeptMlkitFragment.this, position);
                Button button5 = scanViewPager.findViewById(R.id.button5);
                Button button6 = scanViewPager.findViewById(R.id.button6);
                // Check if the end of the pager is reached
                if (getCurIndex(ErezeptMlkitFragment.this) == 2) {
                    button5.setVisibility(View.GONE);
                    button6.setVisibility(View.VISIBLE);
                    // The listener is set each time the last page is selected, replacing the
                    // previous one.
                    button6.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            ErezeptMlkitFragment.onScanButtonClick(ErezeptMlkitFragment.this);
                        }
                    });
                } else {
                    button5.setVisibility(View.VISIBLE);
                    button6.setVisibility(View.GONE);
                }
            }
        };
// Register the listener
        viewPager.registerOnPageChangeCallback(pageChangeListener);
    }

    public static LinearLayout getDotLayout(ErezeptMlkitFragment fragment) {
        return fragment.mLlDots;
    }

    public static int getCurIndex(ErezeptMlkitFragment fragment) {
        return fragment.curIndex;
    }

    public static void setCurIndex(ErezeptMlkitFragment fragment, int curIndex) {
        fragment.curIndex = curIndex;
    }

    /**
     * Makes the image a square filling the screen width minus a margin on each side, e.g. 1080 px
     * with a 48 px margin gives 984 x 984 with a 48 px top margin.
     */
    private void adjustImageLayout(ImageView imageView) {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int margin =
                getResources().getDimensionPixelSize(R.dimen.image_margin);
        int imageSize = screenWidth - 2 * margin;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
        layoutParams.setMargins(0, margin, 0, 0);

        imageView.setLayoutParams(layoutParams);
    }


    //Funktion um dp in Pixel umzurechnen
    private int dpToPixel(float value) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel, e.g. 30 dp
        // at density 2.625 is 78.75 and becomes 79.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void loadScanView() {

        // Set first so onResume can repeat this method when the fragment comes back.
        isloadScanView = true;

        // Größe des Dispays bekommen
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Größe des Camera Layouts
        cameraWidth = metrics.widthPixels // Breite der Display
                - (2 * dpToPixel(30)); //(30+30) (30dp LinkerRand+30dp Rechter Rand)
        // erste Scanview ausblenden
        scollView1.setVisibility(View.GONE);

        mlkitScanView.setVisibility(View.VISIBLE);

        // A no-op listener stays in place until onCameraProviderReady installs the real torch
        // handler.
        LinearLayout flashlightBtnLL = rootView.findViewById(R.id.licht_layout);
        flashlightBtnLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        //Camera ScanView
        setCameraScanView(rootView);


        // Scanning starts only with permission; otherwise the launcher asks, and
        // onPermissionGranted then starts scanning or opens the settings.
        if (hasPermissions()) {
            startScan();
        } else {
            // Request permissions
            requestPermissionLauncher.launch(Manifest.permission.CAMERA);
        }

    }

    /**
     * On screens not categorised "small" and at least 800 high, the camera area's height becomes
     * cameraWidth; otherwise it is fixed at 150. cameraWidth must already be computed, which
     * loadScanView does before calling this.
     */
    private void setCameraScanView(View rootView) {
        String screenSize = ScreenSizeUtil.getScreenSizeCategory(getActivity());
        int screenHeight = ScreenSizeUtil.getScreenHeight(getActivity());
        // screenSize must be non-null here, since equals is called on it.
        if (!screenSize.equals("small") && screenHeight >= 800) {
            RelativeLayout cameraScanview_RL = rootView.findViewById(R.id.camerascanview_RL);
            LinearLayout.LayoutParams cameraRLLP = (LinearLayout.LayoutParams) cameraScanview_RL.getLayoutParams();
            cameraRLLP.height = cameraWidth;
            cameraScanview_RL.setLayoutParams(cameraRLLP);
            setScanLine(cameraWidth);
        } else {
            RelativeLayout cameraScanview_RL = rootView.findViewById(R.id.camerascanview_RL);
            LinearLayout.LayoutParams cameraRLLP = (LinearLayout.LayoutParams) cameraScanview_RL.getLayoutParams();
            // Layout parameter heights are pixels, so this is 150 px whatever the screen density.
            cameraRLLP.height = 150;
            cameraScanview_RL.setLayoutParams(cameraRLLP);
            setScanLine(150);
        }

    }

    /**
     * Kept so stopScan can clear the animation; it stays null until setScanLine or startScan has
     * run, and stopScan then skips its view updates.
     */
    private View scanline; // Holds the scanline view

    /**
     * Moves the scan line from the top of the camera area down by the given height over 3 s and
     * repeats without end.
     */
    private void setScanLine(int cameraWidthHeight) {
        //Erstelle deiner Animation
        Animation scanlineAnim = new TranslateAnimation(0, 0, 0, cameraWidthHeight); // Fast self-explanatory ... Start X, End X, Start Y, End Y
        scanlineAnim.setDuration(3000);
        scanlineAnim.setRepeatCount(Animation.INFINITE);
        // Start dem Schanline
        scanline = rootView.findViewById(R.id.camerascanview_scanline);
        scanline.startAnimation(scanlineAnim);
        TextView haltTextV = rootView.findViewById(R.id.scanhaltentext);

    }

    private void showContinueScan() {
        CharSequence contText = getString(R.string.weitereErezeptScannen);
        String logickCntxt = getString(R.string.Information);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // Back and outside taps cannot cancel the dialog; OK is the only way out and restarts
        // scanning.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage(contText);
        alertDialogBuilder.setTitle(logickCntxt);
        alertDialogBuilder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startScan();
            }
        });
        alertDialogBuilder.create();
        alertDialogBuilder.show();
    }

    /**
     * The scan line's travel is the current height of the camera area, so setCameraScanView must
     * have sized it before; the button and hint are swapped only when both views were found.
     */
    public void startScan() {

        startCamera();
        Animation scanlineAnim = new TranslateAnimation(0, 0, 0, rootView.findViewById(R.id.camerascanview_RL).getLayoutParams().height); // Fast self-explanatory ... Start X, End X, Start Y, End Y
        scanlineAnim.setDuration(3000);
        scanlineAnim.setRepeatCount(Animation.INFINITE);
        scanline = rootView.findViewById(R.id.camerascanview_scanline);
        scanline.startAnimation(scanlineAnim);

        if (weiterScanBtn != null && haltText != null) {
            weiterScanBtn.setVisibility(View.GONE);
            haltText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Always schedules the camera release; the scan line and buttons are only updated once a scan
     * line exists.
     */
    public void stopScan() {
        stopCamera();
        if (scanline != null) {
            scanline.clearAnimation();
            if (weiterScanBtn != null && haltText != null) {
                weiterScanBtn.setVisibility(View.VISIBLE);
                haltText.setVisibility(View.INVISIBLE);
            }
        }
    }
    /**
     * Builds a bottom popup around the given child only when the child is non-null and titel is
     * non-empty; greenOrRed colours the title only when it equals "myGreen". Dismissing this popup
     * by any route restarts scanning.
     */
    public void _showPopUpView(String titel, String greenOrRed, View popupChildView2, boolean setBackgroundResource) {

        View contentView = myInflater.inflate(
                R.layout.popup_layout, null);

        TextView popupviewtitle = contentView.findViewById(R.id.popupviewtitle);

        LinearLayout scrollll = contentView.findViewById(R.id.popup_scrollv_ll);
        if (popupChildView2 != null) {
            // A view can have only one parent, so it is detached from any former one before being
            // added here.
            ViewParent viewParent = popupChildView2.getParent();
            if (viewParent != null) {
                ViewGroup parent2 = (ViewGroup) viewParent;
                parent2.removeView(popupChildView2);
            }

            scrollll.addView(popupChildView2);
            if (!titel.isEmpty()) {
                popupviewtitle.setText(titel);
                if (setBackgroundResource) {
                    contentView.setBackground(getResources().getDrawable(R.drawable.background_rounded_top));
                }
                if (greenOrRed.equals("myGreen")) {
                    popupviewtitle.setTextColor(getResources().getColor(R.color.my_green1));
                }
                popupWindow = new PopupWindow(getActivity());

                popupWindow.setContentView(contentView);
                popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                popupWindow.setWidth( WindowManager.LayoutParams.MATCH_PARENT);
                // A focusable popup receives the back key and outside touches, both of which
                // dismiss it.
                popupWindow.setFocusable(true);
                popupWindow.setAnimationStyle(R.style.popup_animation);//pop_up animantion style
                Button dismissBtn = contentView.findViewById(R.id.popupviewdismissbtn);
                dismissBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });

                popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                // Set after showing; it restarts camera and scan line on every dismissal.
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        startScan();
                    }
                });
            }
        }
    }
    /**
     * Collects the taskIDs already in the cart and adds a row for each new task, numbered as pzn.
     * With 2 cart rows and 3 new tasks at indexes 0 to 2 the numbers are 3, 4 and 5; a task
     * already in the cart is skipped and the others keep their numbers.
     */
    public void addErezeptToCart(ArrayList<TaskAc> tasks) {

        ArrayList<HashMap<String, Object>> shoppingCartItemsList = ApothekeMain.myDB.getAllFromShoppingCart();

        ArrayList<String> list = new ArrayList<>();
        // Retrieve taskIDs from the shopping cart
        if (shoppingCartItemsList != null && shoppingCartItemsList.size() > 0){
            for (int i = 0; i < shoppingCartItemsList.size();i++) {
                HashMap<String, Object> data = shoppingCartItemsList.get(i);
                String taskID = (String) data.get("taskID");
                // Add taskID to list
                list.add(taskID);

            }
        }

        for (int i = 0; i < tasks.size(); i++) {
            HashMap<String, Object> datda = new HashMap<>();
            TaskAc task = tasks.get(i);

            // Retrieve associated ac and taskID from tasks object
            String taskID = task.getTask();
            // Check if the task already exists in the shopping cart
            if(!list.contains(taskID)) {
                // Add accessCode and taskID to hashmap
                int pnz = list.size() + i+1;
                // The access code is stored both as accessCode and as manufacturerID; count and
                // deliveryTime are stored as the strings "1" and "0".
                String ac = task.getAc();
                datda.put("accessCode", ac);
                datda.put("taskID", taskID);
                datda.put("pzn", String.format("%d", pnz));
                datda.put("name", getResources().getString(R.string.ERezeptArtikel));
                datda.put("manufacturerID", ac);
                datda.put("name3", getResources().getString(R.string.ERezeptArtikel));
                datda.put("count", "1");
                datda.put("deliveryTime", "0");
                ApothekeMain.myDB.addToShoppingCart(datda);

            }
        }
    }
    // PopUpView ändern

    public void changePopUpViewContent(View popUpChildView) {
        // Does nothing before showPopUpView has run; otherwise the container's content is replaced
        // by the given view, first detached from any former parent.
        if (popupWindow != null && popUpViewContentLL!= null) { // Only when a popup has been created
            ViewParent viewParent = popUpChildView.getParent();
            if (viewParent != null) {
                ViewGroup parentView2 = (ViewGroup) viewParent;
                parentView2.removeView(popUpChildView);
            }
            popUpViewContentLL.removeAllViews();
            popUpViewContentLL.addView(popUpChildView);
        }
    }
    public void handleResult(String rawResult) {
        // A null value becomes empty and fails the pattern; otherwise the value is trimmed and
        // every space removed before matching.
        String content = rawResult == null ? "" : rawResult.trim().replace(" ", "");

        // Accepts a "urls" array of one to three quoted task links, each ending in $accept?ac=
        // followed by 64 lowercase hex digits; find looks for this anywhere in the text.
        String regex = "\"urls\":\\[(\"Task.([0-9]{3}.){5}[0-9]{2}/\\$accept\\?ac=[0-9a-f]{64}\")((,\"Task/([0-9]{3}.){5}[0-9]{2}.\\$accept\\?ac=[0-9a-f]{64}\")){0,2}\\]";
            Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(content);
        // Text without the pattern shows a toast and restarts scanning, since processBarcodes has
        // already stopped it.
        if (matcher.find()) {
            // Regex match found
            try {
                ObjectMapper doc =
                        new ObjectMapper();
                // The whole text is parsed as JSON; if parsing throws, the trace is printed and
                // scanning is not restarted here.
                JsonNode root = doc.readTree(content).get("urls");
                // Parse the JSON
                if (root != null && root instanceof ArrayNode) {
                    // Check if it's an array
                    ArrayList<TaskAc> taskAcs = new ArrayList<>();
                    Iterator urls = root.elements();
                    while (urls.hasNext()) {
                        String url = ((JsonNode) urls.next()).asText();
                        // e.g. for "Task/160.000.000.000.000.01/$accept?ac=..." the task is the
                        // text between "Task/" and "/$accept", "160.000.000.000.000.01", and the
                        // access code is everything after "ac=".
                        int inde11 = url.indexOf("Task/");
                        int inde22 = url.indexOf("/$accept");
                        String task = url.substring(inde11 + 5, inde22);

                        int acIndex = url.indexOf("ac=");
                        String ac = url.substring(acIndex + 3);

                        taskAcs.add(new TaskAc(task, ac));
                    }
                    // Cart writes come first, then the result popup, then the badge or counter
                    // refresh for the host type.
                    addErezeptToCart(taskAcs);
                    showeRezeptPopUpView(taskAcs);
                    if (getActivity() instanceof Apotheke) {
                        ((Apotheke) getActivity()).updateCartBadget();
                    } else {
                        CartCounter.INSTANCE.refresh();
                    }
                } else {
                    // A match whose urls field is missing or not an array shows an error toast and
                    // restarts scanning.
                    Toast.makeText(requireContext(), getString(R.string.FehlerhaftesScanergebnis), Toast.LENGTH_SHORT).show();
                    startScan();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(requireContext(), getString(R.string.scanNotCorrect), Toast.LENGTH_SHORT).show();
            startScan();
        }
    }

    /**
     * Consumes only the key-down of back, removing every ErezeptMlkitFragment; other keys and the
     * key-up return false.
     */
    public boolean onBackPressed(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            FragmentUtils.removeFragments(requireActivity(), ErezeptMlkitFragment.class);

            return true;
        }
        return false;
    }

    /**
     * Unlike _showPopUpView this popup fills the screen and has no dismiss listener; it records
     * its content container so changePopUpViewContent can swap pages later.
     */
    public void showPopUpView(String titel, View popupChildView) {

        View contentView = myInflater.inflate(
                R.layout.popup_layout, null);

        TextView popupviewtitle = contentView.findViewById(R.id.popupviewtitle);

        popUpViewContentLL = contentView.findViewById(R.id.popup_scrollv_ll);
        if (popupChildView != null) {
            ViewParent viewParent = popupChildView.getParent();
            if (viewParent != null) {
                ViewGroup parent2 = (ViewGroup) viewParent;
                parent2.removeView(popupChildView);
            }
            popUpViewContentLL.removeAllViews();
            popUpViewContentLL.addView(popupChildView);
            if (!titel.isEmpty()) {
                popupviewtitle.setText(titel);

                //creating a popup window
                popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT, true);


                popupWindow.setAnimationStyle(R.style.popup_animation);//pop_up animantion style
                //close the popup window on button click
                Button dismissBtn = contentView.findViewById(R.id.popupviewdismissbtn);
                dismissBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });

                // Anchored on rootView, which must already be attached to a window for the popup
                // to show.
                popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

            }
        }
    }
    /**
     * Lists one row per scanned task, labelled E-Rezept 1, E-Rezept 2 and so on, and shows them in
     * a bottom popup titled with the result string.
     */
    public void showeRezeptPopUpView(ArrayList<TaskAc> taskAcs) {
        View popUpView = myInflater.inflate(R.layout.adderezept_to_cart_effectview, null);
        LinearLayout erezeptItemLL = popUpView.findViewById(R.id.erezeptItemLL);


        for (int i = 0; i < taskAcs.size(); i++) {
            TaskAc taskAc = taskAcs.get(i);
            View view = myInflater.inflate(R.layout.erezept_item_after_scan, null);
            String formattedString = String.format("E-Rezept %d", i + 1);
            TextView eRezeptName = view.findViewById(R.id.eRezeptName);
            eRezeptName.setText(formattedString);
            erezeptItemLL.addView(view);
            // Logs each saved task id to standard output.
            System.out.println("Saved Task[" + i + "]: " + taskAc.getTask());
        }
        Button ACE_zumWarenkorb = popUpView.findViewById(R.id.ACE_zumWarenkorb);
        ACE_zumWarenkorb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing fires _showPopUpView's listener, which restarts scanning, so stopScan
                // follows to turn the camera off again before the cart is opened.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                stopScan();
                if (getActivity() instanceof Apotheke) {
                    FragmentUtils.addShoppingCartFragment(requireActivity(), ErezeptMlkitFragment.this.getString(R.string.Pharmacy2),"ShoppingCartFragment");
                } else {
                    // The e-Rezept tab goes to the cart tab the way EGKErezeptRedeemActivity does.
                    Intent main = new Intent(Intent.ACTION_VIEW, Uri.parse("app://tabs/cart"));
                    // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target activity
                    // instead of stacking a new one.
                    main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(main);
                }
            }
        });

        Button weiterErezeptScannen = popUpView.findViewById(R.id.weiterErezeptScannen);
        weiterErezeptScannen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal alone is enough to continue, because the popup's dismiss listener
                // calls startScan.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        String titel = getResources().getString(R.string.Ergebnis);
        // An empty greenOrRed leaves the title colour unchanged; the true flag gives the popup the
        // rounded-top background.
        _showPopUpView(titel, "", popUpView, true);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading the scan view restores sizing and camera after a pause; without permission
        // only a toast is shown and the camera stays off.
        if (isloadScanView && hasPermissions()) {
            loadScanView();
            return;
        }
        if (isloadScanView && !hasPermissions()) {
            Toast.makeText(requireContext(), getString(R.string.cameraPermissioncancelSet), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause, onStop and onDestroy all call stopScan, so the camera is released at the
        // earliest of them and the later calls repeat the unbinding.
        stopScan();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopScan();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopScan();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // previewView is looked up here, after onCreateView returned the layout.
        previewView = view.findViewById(R.id.previewView);
    }

    /**
     * Stops scanning, finds the topmost fragment not of the given class by walking the list from
     * its end, and removes every instance of the class, each in its own transaction. That topmost
     * fragment, possibly null, is passed to the activity's menu colouring.
     */
    public void removeFragments(Class<? extends Fragment> fragmentClass) {
        stopScan();
        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        List fragments = supportFragmentManager.getFragments();
        // Topmost fragment that is not of the class being removed
        Fragment topFragment = null;
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment candidate = (Fragment) fragments.get(i);
            if (!fragmentClass.isInstance(candidate)) {
                topFragment = candidate;
                break;
            }
        }
        for (Fragment fragment : (List<Fragment>) fragments) {
            if (fragmentClass.isInstance(fragment)) {
                ErezeptMlkitFragment erezeptFragment = (ErezeptMlkitFragment) fragment;
                FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                transaction.remove(fragment);
                transaction.commit();
            }
        }
        // Skipped once this fragment is no longer attached.
        if (isAdded()) {
            Apotheke activity = (Apotheke) getActivity();
            if (activity != null) {
                activity.setMenuButtonsColor(topFragment);
            }
        }
    }

    /**
     * Serves the three help pages in order; positions outside 0 to 2 return null, and a count of 3
     * keeps them from being requested.
     */
    public static class MyFragmentAdapter extends androidx.viewpager2.adapter.FragmentStateAdapter {

        private static final int NUM_PAGES = 3;


        public MyFragmentAdapter(final FragmentManager fm, final Lifecycle lifecycle) {
            super(fm, lifecycle);
        }

        @Override
        public Fragment createFragment(int position) {
            switch (position) {
                case 0:
                    return new Fragment2();
                case 1:
                    return new Fragment3();
                case 2:
                    return new Fragment4();
                default:
                    return null;
            }
        }

        @Override
        public int getItemCount() {
            return NUM_PAGES;
        }
    }

    /**
     * Page 0: the second help layout, with its image sized as a square of screen width minus two
     * margins, the same sizing as adjustImageLayout.
     */
    public static class Fragment2 extends androidx.fragment.app.Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.erezept_helpscan2, container, false);
            ImageView imageView = view.findViewById(R.id.erezept_img);
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int margin =
                    getResources().getDimensionPixelSize(R.dimen.image_margin);
            int imageSize = screenWidth - 2 * margin;

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
            layoutParams.setMargins(0, margin, 0, 0);

            imageView.setLayoutParams(layoutParams);
            return view;
        }
    }
    /**
     * Page 1: the third help layout with the same image sizing.
     */
    public static class Fragment3 extends androidx.fragment.app.Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.erezept_helpscan3, container, false);
            ImageView imageView = view.findViewById(R.id.erezept_img);
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int margin =
                    getResources().getDimensionPixelSize(R.dimen.image_margin);
            int imageSize = screenWidth - 2 * margin;

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
            layoutParams.setMargins(0, margin, 0, 0);

            imageView.setLayoutParams(layoutParams);
            return view;
        }
    }
    /**
     * Page 2, the last page: the fourth help layout with the same image sizing.
     */
    public static class Fragment4 extends androidx.fragment.app.Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.erezept_helpscan4, container, false);
            ImageView imageView = view.findViewById(R.id.erezept_img);
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int margin =
                    getResources().getDimensionPixelSize(R.dimen.image_margin);
            int imageSize = screenWidth - 2 * margin;

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
            layoutParams.setMargins(0, margin, 0, 0);

            imageView.setLayoutParams(layoutParams);
            return view;
        }
    }

}
