/*
 * Holds back the start of four overlay services behind a Unity ad shown at most once every two
 * minutes. On Android 6.0 and later, onCreate first checks the draw-over-other-apps permission and
 * sends the user to a settings screen with request code 2 when it is missing; onActivityResult
 * resumes from there. launchOrShowAd decrypts the time of the last ad request from
 * SharedPreferences. Once two minutes have passed, it initializes or reuses Unity Ads, whose
 * callbacks load and show the ad and then start the services and finish, and it stores the current
 * time encrypted. Otherwise the services start at once and the activity finishes.
 */
package com.galnotra.jejemon.billardpathfinder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import base.BaseActivity;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import util.StringDecoder;

/**
 * Passes itself to UnityAds.initialize as the initialization listener, so the two initialization
 * callbacks below decide whether the ad flow goes on.
 */
public class MainActivity extends BaseActivity implements IUnityAdsInitializationListener {
    // Hasil dekode tidak dipakai
    static {
        StringDecoder.decode(-1996159459700161121L);
        StringDecoder.decode(-1996159412455520865L);
        StringDecoder.decode(-1996159098922908257L);
    }

    @Override
    public final void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
        // This callback only logs and starts no services. The button that launchOrShowAd hid comes
        // back after six seconds, and pressing it within two minutes goes straight to the services
        // because the new timestamp is already stored.
        Log.e(StringDecoder.decode(-1996162917148834401L), StringDecoder.decode(-1996162848429357665L)+ error +StringDecoder.decode(-1996159335146109537L)+ message);
    }

    // Muat iklan setelah inisialisasi Unity Ads selesai
    @Override
    public final void onInitializationComplete() {
        // launchOrShowAd also calls this directly when the library is already initialized.
        // placementId is a field set during construction, so it has its value before any callback
        // arrives.
        UnityAds.load(placementId, loadListener);

    }
    /**
     * Shows the ad as soon as it loads. A load failure is only logged, which leaves the activity
     * waiting on the re-shown button.
     */
    public IUnityAdsLoadListener loadListener =new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            // MainActivity.this.placementId names the field, because the parameter with the same
            // name hides it here.
            UnityAds.show(MainActivity.this, MainActivity.this.placementId, new UnityAdsShowOptions(), showListener);
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            Log.e(StringDecoder.decode(-1996165305150650977L),StringDecoder.decode(-1996165511309081185L)+placementId+StringDecoder.decode(-1996165103287188065L)+ error+StringDecoder.decode(-1996165030272744033L)+message);
        }
    };

    /**
     * A show failure and a finished show both start the same four services and close the activity,
     * so the overlays start whether or not the ad played.
     */
    public IUnityAdsShowListener showListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            Log.e(StringDecoder.decode(-1996165043157645921L),StringDecoder.decode(-1996165249316076129L)+placementId+StringDecoder.decode(-1996161542759299681L)+ error+StringDecoder.decode(-1996161469744855649L)+message);
            startService(new Intent(MainActivity.this, GuideLineService.class));
            startService(new Intent(MainActivity.this, MenuGui.class));
            startService(new Intent(MainActivity.this, PointAOverlay.class));
            startService(new Intent(MainActivity.this, PointBOverlay.class));
            finish();
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            Log.v(StringDecoder.decode(-1996161482629757537L),StringDecoder.decode(-1996161688788187745L)+placementId);
        }

        @Override
        public void onUnityAdsShowClick(String placementId) {
            Log.v(StringDecoder.decode(-1996161233521654369L),StringDecoder.decode(-1996161164802177633L)+placementId);
        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
            Log.v(StringDecoder.decode(-1996161396730411617L),StringDecoder.decode(-1996161328010934881L)+placementId);
            if(state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
                // Tidak ada tindakan khusus untuk status ini
            } else if (state == UnityAds.UnityAdsShowCompletionState.SKIPPED) {
                // Tidak ada tindakan khusus untuk status ini
            }
            // Runs for every completion state, after the empty state checks above.
            startService(new Intent(MainActivity.this, GuideLineService.class));
            startService(new Intent(MainActivity.this, MenuGui.class));
            startService(new Intent(MainActivity.this, PointAOverlay.class));
            startService(new Intent(MainActivity.this, PointBOverlay.class));
            finish();
        }

    };

    // Konfigurasi dibuat tetapi tidak dipakai
    {
        new ConfigMap();
    }
    /**
     * gameId is passed to UnityAds.initialize, and placementId is passed to load and show;
     * testMode FALSE is passed as the test-mode flag.
     */
    public String gameId = StringDecoder.decode(-1996162122579884641L);
    public Boolean testMode = Boolean.FALSE;
    public String placementId = StringDecoder.decode(-1996162019500669537L);
    /**
     * Assigned in onCreate before any launchOrShowAd call, which reads it first.
     */
    public SharedPreferences prefs;
    public static final int DEFAULT_FLAG = 0;
    /**
     * Hidden while the ad library initializes and shown again after six seconds; each press runs
     * launchOrShowAd again.
     */
    public Button skipAdsButton;
    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the one onCreate uses for the overlay settings screen. Below Android
        // 6.0 there is no runtime overlay check, so the flow goes on directly. If the permission
        // is still missing, a toast appears and the activity stays open with its button.
        if (requestCode == 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(MainActivity.this)) {
                    launchOrShowAd();
                } else {
                    Toast.makeText(MainActivity.this,StringDecoder.decode(-1996159348031011425L), Toast.LENGTH_SHORT).show();
                }
            } else {
                launchOrShowAd();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must be assigned before any launchOrShowAd call, including the calls later in this
        // method.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        skipAdsButton = findViewById(R.id.skipAds);
        skipAdsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchOrShowAd();
            }
        });

        // On Android 6.0 and later without overlay permission, the flow pauses here until
        // onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(MainActivity.this)) {
                launchOrShowAd();
            } else {
                if (!Settings.canDrawOverlays(MainActivity.this)) {
                    // The Intent action and the URI prefix come from decoded strings. The URI ends
                    // with this app's package name, and the result comes back to onActivityResult
                    // with request code 2.
                    startActivityForResult(new Intent(StringDecoder.decode(-1996162053860407905L), Uri.parse(StringDecoder.decode(-1996161718852958817L) + getPackageName())), 2);
                }
            }
        } else {
            launchOrShowAd();
        }
    }

    public final void launchOrShowAd() {
        // Ambil timestamp dari SharedPreferences
        String encryptedTimestamp = prefs.getString(StringDecoder.decode(-1996161757507664481L), null);
        long previousTimestamp = 0;
        try {
            // Kunci untuk dekripsi timestamp
            String dynamicKey = StringDecoder.decode(-1996162625091058273L);
            String dynamicSalt = StringDecoder.decode(-1996162586436352609L);
            // Password-based key built from a decoded password and salt with 1000 iterations.
            // Reading only succeeds if these, the algorithm name and the cipher parameters match
            // what the encryption block below used when it wrote the value.
            PBEKeySpec keySpec = new PBEKeySpec(dynamicKey.toCharArray(), dynamicSalt.getBytes(), 1000);

            // Buat SecretKey
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder.decode(-1996162805479684705L));
            SecretKey secretKey = keyFactory.generateSecret(keySpec);

            // Dekripsi timestamp
            String transformation = StringDecoder.decode(-1996162741055175265L);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new PBEParameterSpec(StringDecoder.decode(-1996162264313805409L).getBytes(), 1000));

            // Konversi hasil dekripsi menjadi string timestamp
            byte[] decryptedBytes = cipher.doFinal(Base64.decode(encryptedTimestamp, Base64.DEFAULT));
            // The plaintext is the decimal text of a time in milliseconds, as the encryption block
            // writes it.
            previousTimestamp = Long.parseLong(new String(decryptedBytes)); // Konversi ke long
        } catch (Exception e) {
            // Jika ada exception, set previousTimestamp ke 0
            e.printStackTrace();
            Log.e(StringDecoder.decode(-1996162483357137505L), e.getMessage());
            previousTimestamp = 0;
        }
        long currentTimestamp = System.currentTimeMillis(); // Dapatkan waktu saat ini
        // Example: a stored 1,000,000 and a current 1,150,000 give 150,000, which is at least
        // 120,000, so an ad is due. A current 1,100,000 gives 100,000, and the services start
        // directly. With previousTimestamp 0 the difference is the whole current time, so an ad is
        // due. A clock set back below the stored time gives a negative difference and takes the
        // direct path.
        long timeDifference = currentTimestamp - previousTimestamp; // Selisih waktu

        if (timeDifference >= 120000) { // 2 menit dalam milidetik
            // If the ads library is already initialized, the ad is loaded at once through
            // onInitializationComplete.
            if (!UnityAds.isInitialized()) {
                // Sembunyikan tombol sementara
                skipAdsButton.setVisibility(View.GONE);

                // Inisialisasi Unity Ads
                UnityAds.initialize(
                        getApplicationContext(),
                        gameId,
                        testMode,
                        MainActivity.this
                );

                // The no-argument Handler uses the calling thread's looper, the main thread here.
                // The button is therefore changed on the UI thread after 6000 ms, whether or not
                // an ad has appeared.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Tampilkan tombol kembali
                        skipAdsButton.setVisibility(View.VISIBLE);
                    }
                }, 6000); // 6 detik timeout
            } else {
                onInitializationComplete();
            }
            // Shown in both branches, before the ad appears.
            Toast.makeText(this, getString(R.string.notice_slow_ads_show), Toast.LENGTH_LONG).show();
            // Enkripsi timestamp saat ini
            String currentTimestampStr = String.valueOf(currentTimestamp);
            String timestampEncrypted = null;

            try {
                // Kunci untuk enkripsi timestamp
                String timestampKey = StringDecoder.decode(-1996162509126941281L);
                String timestampSalt = StringDecoder.decode(-1996163157667002977L);
                PBEKeySpec keySpec = new PBEKeySpec(timestampKey.toCharArray(), timestampSalt.getBytes(), 1000);

                // Buat SecretKey untuk enkripsi
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder.decode(-1996163101832428129L));
                SecretKey secretKey = keyFactory.generateSecret(keySpec);

                // Enkripsi timestamp
                String transformation = StringDecoder.decode(-1996163312285825633L);
                Cipher cipher = Cipher.getInstance(transformation);
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, new PBEParameterSpec(StringDecoder.decode(-1996163247861316193L).getBytes(), 1000));
                // Encrypts the decimal text and turns it into Base64 with DEFAULT flags, the same
                // flags the read path decodes with.
                byte[] encryptedBytes = cipher.doFinal(currentTimestampStr.getBytes());
                timestampEncrypted = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Simpan timestamp baru
            SharedPreferences.Editor editor = prefs.edit();
            // If encryption threw, timestampEncrypted is still null. The next read then gets null
            // and falls back to 0, so the ad path runs again. apply updates the in-memory
            // preferences at once and writes to disk in the background.
            editor.putString(StringDecoder.decode(-1996161985140931169L), timestampEncrypted); // Timestamp yang dienkripsi
            editor.apply();
        } else {
            // Kalau waktu iklan belum cukup, langsung mulai service
            startService(new Intent(this, GuideLineService.class));
            startService(new Intent(this, MenuGui.class));
            startService(new Intent(this, PointAOverlay.class));
            startService(new Intent(this, PointBOverlay.class));
            finish();
        }
    }

    /**
     * Only request code 1 is handled. An empty grantResults array leaves isAllPermitted true,
     * because the loop never runs, and so takes the granted branch.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean isAllPermitted = true;
        if (requestCode == 1) {
            for (int gr : grantResults) {
                // Check if request is granted or not
                if (gr != PackageManager.PERMISSION_GRANTED) {
                    isAllPermitted = false;
                    break;
                }
            }
            if (isAllPermitted) {
                // Izin telah diberikan, lanjutkan dengan operasi yang memerlukan izin.
                recreate();
                finish();
            } else {
                // Izin tidak diberikan, tangani dengan tepat.
                Toast.makeText(this, getString(R.string.all_perms_toast), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

}
