/*
 * Opens the help screen, waits for its featured FAQ and category lists, searches the FAQs, then
 * follows a category into CategoriaActivity and an article into ArticuloActivity. Each screen is
 * built from the intent the tap produced. The second test lets the featured request finish, then
 * makes StandIn unreachable before the looper runs, so the categories request fails. It checks
 * that the featured FAQs still show and the loading layout is hidden. Both tests share the titles
 * and tap helpers.
 */
package com.bellarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.model.News;

/** Help (issue 13): featured FAQs and categories, FAQ search, a category's articles and an article's text. */
@RunWith(RobolectricTestRunner.class)
public class AyudaActivityTest {

    /**
     * Collects the News titles of a list in order; with no adapter yet it returns an empty list,
     * so await conditions can poll it before loading ends.
     */
    static List<String> titles(ListView l) {
        List<String> r = new ArrayList<>();
        for (int i = 0; l.getAdapter() != null && i < l.getCount(); i++) r.add(((News) l.getItemAtPosition(i)).getTitulo());
        return r;
    }

    /**
     * Inflates the row fresh through the adapter and clicks the given child. It returns the
     * consumed next started intent, or null if the click started nothing.
     */
    static Intent tap(Activity a, ListView l, int row, int id) {
        l.getAdapter().getView(row, null, l).findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void helpListsFeaturedFaqsAndCategoriesSearchesAndOpensArticles() {
        StandIn.start();
        AyudaActivity a = Robolectric.buildActivity(AyudaActivity.class).setup().get();
        ListView faqs = a.findViewById(R.id.faqsListView), cats = a.findViewById(R.id.categoriesListView);
        // Only the categories adapter is awaited; the featured list is then asserted directly.
        assertTrue(StandIn.await(() -> cats.getAdapter() != null));
        assertEquals(List.of("¿Cómo cambio mi correo electrónico?", "¿Cómo me apunto a un torneo?", "¿Cómo creo un partido amistoso?"), titles(faqs));
        assertEquals(3, cats.getCount());

        Ana.search(a, "contraseña");
        assertTrue(StandIn.await(() -> titles(faqs).equals(List.of("He olvidado mi contraseña"))));
        // While search results show, the categories layout is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.categoriesLayout).getVisibility());
        Ana.search(a, "zzz");
        // A query with no match shows the empty-message layout instead of results.
        assertTrue(StandIn.await(() -> a.findViewById(R.id.emptyMessageLayout).getVisibility() == View.VISIBLE));

        Intent ci = tap(a, cats, 0, R.id.celda_container_alfabetico);
        assertEquals(1501, ci.getIntExtra("categoria_id", 0));
        CategoriaActivity c = Robolectric.buildActivity(CategoriaActivity.class, ci).setup().get();
        ListView articles = c.findViewById(R.id.categoria_list);
        assertTrue(StandIn.await(() -> titles(articles).equals(List.of("¿Cómo cambio mi correo electrónico?", "He olvidado mi contraseña"))));

        Intent ai = tap(c, articles, 1, R.id.celda_container_articulos);
        assertEquals(ArticuloActivity.class.getName(), ai.getComponent().getClassName());
        ArticuloActivity art = Robolectric.buildActivity(ArticuloActivity.class, ai).setup().get();
        TextView body = art.findViewById(R.id.articulo_cuerpo);
        assertTrue(StandIn.await(() -> body.getText().toString().startsWith("En la pantalla de acceso pulsa en Recuperar cuenta")));
        assertEquals("He olvidado mi contraseña", ((TextView) art.findViewById(R.id.articulo_titulo)).getText().toString());
    }

    @Test
    public void featuredFaqsShowWhenTheCategoriesFail() throws Exception {
        StandIn.start();
        // A rise in the pool's completed-task count is the signal that the featured request has
        // finished in the background.
        ThreadPoolExecutor x = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long done = x.getCompletedTaskCount();
        AyudaActivity a = Robolectric.buildActivity(AyudaActivity.class).create().get(); // no looper run yet
        while (x.getCompletedTaskCount() == done) Thread.sleep(25); // featured answered, not yet shown
        StandIn.unreachable(); // so the categories request that follows fails
        try {
            // StandIn.start in the finally block restores the server even if settle throws, so
            // later tests are not left with it unreachable.
            Screens.settle();
        } finally {
            StandIn.start();
        }
        // All three featured titles show despite the failed categories request.
        assertEquals(3, titles(a.findViewById(R.id.faqsListView)).size());
        assertEquals(View.VISIBLE, a.findViewById(R.id.resultsLayout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.loadingLayout).getVisibility());
    }
}
