/*
 * Checks the web screens that stand beside the viewer, against a stub server. The two policy
 * screens load their pages and keep web links inside. A short link put on the clipboard by the
 * share server is resolved by OpenShareActivity. The library search screen hands back its web view
 * state and restores from it, and the speech screen builds text from recognizer results and
 * returns it. Several steps run in the background, so the tests poll with waitFor.
 */
package com.gartetor.ui;

import static com.gartetor.course.CourseTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elnoren.share.model.ShareData;
import com.elnoren.share.util.ShareUtil;
import com.gartetor.OpenShareActivity;
import com.gartetor.R;
import com.gartetor.util.HttpUtils;
import com.iflytek.cloud.RecognizerResult;
import com.superlib.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The web screens around the web app viewer: policy pages, shared links, sharing, voice input. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    @Before
    public void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void policyPagesLoadTheirDocumentAndKeepWebLinksInside() throws Exception {
        // With no extras, WebViewActivity loads the privacy policy page and sets its title; the
        // stub server answers that URL with the policy text.
        WebViewActivity policy = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        WebView web = policy.webView;
        assertEquals("https://portal.example/agree/privacyPolicy?appId=1", Shadows.shadowOf(web).getLastLoadedUrl());
        assertEquals("隐私政策", ((TextView) policy.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(HttpUtils.get(Shadows.shadowOf(web).getLastLoadedUrl()).contains("Privacy policy"));

        WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
        // Web links return false and load inside the web view; a tel: link is consumed and started
        // as an intent with the same URI.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://portal.example/agree/userAgreement?appId=1"));
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
        assertEquals(Uri.parse("tel:10086"), Shadows.shadowOf(policy).getNextStartedActivity().getData());
        policy.backButton.performClick();
        assertTrue(policy.isFinishing());

        WebViewActivity2 agreement = Robolectric.buildActivity(WebViewActivity2.class).setup().get();
        assertEquals("https://portal.example/agree/userAgreement?appId=1",
                Shadows.shadowOf(agreement.webView).getLastLoadedUrl());
        assertTrue(HttpUtils.get("https://portal.example/agree/userAgreement?appId=1").contains("User agreement"));
        // The stub server gives HttpUtils.get no body for this appId, so the result is null.
        assertNull(HttpUtils.get("https://portal.example/agree/userAgreement?appId=9"));
    }

    @Test
    public void sharedLinkIsMadeByTheShareServerAndFollowedByOpenShareActivity() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A share with a link and no parameters gets a short link first, then the strategy (6:
        // copy the link) runs on the main thread.
        ShareData data = new ShareData();
        data.setType(1);
        data.setPlatform(6);
        data.setSubject("A book");
        data.setUrl("url=http://m.library.example/webapp/book.jspx?dxNumber=000001");
        // The link share works in the background, so the SMS share below completes first and its
        // send-to intent is the one queued; the clipboard is then polled until the short link
        // lands.
        ShareUtil.share(context, data);
        // A text message shared at once while the link is fetched: each share keeps its platform.
        ShareData sms = new ShareData();
        sms.setType(5);
        sms.setPlatform(1);
        ShareUtil.share(context, sms);
        assertEquals(Intent.ACTION_SENDTO, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        waitFor(() -> clipboard.hasPrimaryClip());
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link, link.startsWith("http://api.share.example/url.ht?id="));

        // The activity resolves the short link in the background, starts a VIEW intent on the
        // original URL and finishes. An unknown id starts nothing and shows share_link_invalid,
        // and an intent with no data finishes at once.
        final OpenShareActivity open = Robolectric.buildActivity(OpenShareActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        waitFor(() -> open.isFinishing());
        Intent next = Shadows.shadowOf(open).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("http://m.library.example/webapp/book.jspx?dxNumber=000001", next.getDataString());

        final OpenShareActivity unknown = Robolectric.buildActivity(OpenShareActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://api.share.example/url.ht?id=999"))).setup().get();
        waitFor(() -> unknown.isFinishing());
        assertNull(Shadows.shadowOf(unknown).getNextStartedActivity());
        assertEquals(unknown.getString(R.string.share_link_invalid), ShadowToast.getTextOfLatestToast());
        assertTrue(Robolectric.buildActivity(OpenShareActivity.class, new Intent()).setup().get().isFinishing());
    }

    @Test
    public void librarySearchLoadsItsPageAndHandsItsStateBack() throws Exception {
        String url = "http://m.library.example/webapp/bridge.jspx";
        LibrarySearchActivity search = Robolectric.buildActivity(LibrarySearchActivity.class,
                new Intent().putExtra("url", url)).setup().get();
        // Idling the main looper lets the deferred load of the url extra run.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(url, Shadows.shadowOf(search.webView).getLastLoadedUrl());
        // Go-home finishes with RESULT_OK and puts the web view's state in the savedState bundle.
        search.findViewById(R.id.btnGoHome).performClick();
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(search).getResultCode());
        android.os.Bundle state = Shadows.shadowOf(search).getResultIntent().getBundleExtra("savedState");
        assertNotNull(state);

        // Handed its state back, the screen puts the page back instead of loading the url again.
        LibrarySearchActivity again = Robolectric.buildActivity(LibrarySearchActivity.class,
                new Intent().putExtra("url", url).putExtra("savedState", state)).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(Shadows.shadowOf(again.webView).getLastLoadedUrl());
    }

    @Test
    public void speechInputShowsRecognizedTextAndHandsItBack() throws Exception {
        final SpeechActivity speech = Robolectric.buildActivity(SpeechActivity.class).setup().get();
        // The stand-in recognizer has no service: the session begins and ends with nothing heard.
        waitFor(() -> "未识别出您的语音。".equals(String.valueOf(speech.resultEdit.getHint())));
        // isListening falls to false when a session ends; the speak button starts a new one.
        assertFalse(speech.isListening);

        speech.findViewById(R.id.speech_speak).performClick();
        assertTrue(speech.isListening);
        // The screen joins the w of each word in ws, in order, so 图书 and 馆 give 图书馆. The final
        // result, with ls true and no words, adds nothing.
        speech.recognizerListener.onResult(new RecognizerResult("{\"sn\":1,\"ls\":false,\"ws\":[{\"bg\":0,"
                + "\"cw\":[{\"w\":\"图书\",\"sc\":90}]},{\"bg\":4,\"cw\":[{\"w\":\"馆\",\"sc\":80}]}]}"), false);
        speech.recognizerListener.onResult(new RecognizerResult("{\"sn\":2,\"ls\":true,\"ws\":[]}"), true);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("图书馆", speech.resultEdit.getText().toString());

        // The wave falls flat, and with text in the box the screen closes with it.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertTrue(speech.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(speech).getResultCode());
        assertEquals("图书馆", Shadows.shadowOf(speech).getResultIntent().getStringExtra("result"));
    }
}
