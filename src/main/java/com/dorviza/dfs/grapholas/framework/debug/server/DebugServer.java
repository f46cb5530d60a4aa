/*
 * Serves the debugger over HTTP. initServer deploys a Jersey resource config holding the page
 * classes on a JDK HttpServer at the context's domain URI, then adds three more contexts to that
 * same server: static files under /static, and handler pages under /udm and /specialUi. All of
 * these pages share the one DebugServerContext. The server is started when debugging turns on and
 * stopped when it turns off. Setup failure is logged and reported as false rather than thrown.
 */
package com.dorviza.dfs.grapholas.framework.debug.server;

import com.dorviza.dfs.grapholas.framework.debug.DebugClass;
import com.dorviza.dfs.grapholas.framework.debug.server.pages.ClassTree;
import com.dorviza.dfs.grapholas.framework.debug.server.pages.Dashboard;
import com.dorviza.dfs.grapholas.framework.debug.server.pages.ExamplePage;
import com.dorviza.dfs.grapholas.framework.debug.server.pages.LogPage;
import com.dorviza.dfs.grapholas.framework.debug.server.pages.SpecialUiPage;
import com.dorviza.dfs.grapholas.framework.debug.server.pages.UdmDebugPages;
import com.dorviza.dfs.grapholas.framework.debug.server.pages.WatchList;
import com.dorviza.dfs.grapholas.framework.http.HtmlContext;
import com.dorviza.dfs.grapholas.framework.http.HttpServerBase;
import com.dorviza.dfs.grapholas.framework.http.HttpStaticFileHandler;

import org.glassfish.jersey.internal.inject.AbstractBinder;
import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;

/**
 * Grapholas WebServer based on SUN HttpServer and Jersey Rest Webserver
 * 
 */
public class DebugServer extends HttpServerBase {
	// ==========================FIELDS=======================================
	private final DebugServerContext context;

	// ========================= METHODS ===============================
	public DebugServer(DebugServerContext context) {
		super(DebugClass.DEBUGUTIL, context.getDomain());
		this.context = context;
		// Pages load their resources relative to this class's "resources" path, and the shared
		// HtmlConfig must have that set before initServer builds the pages from it.
		context.getHtmlConfig().setClassPathForLoading(this.getClass(), "resources");
	}

	@Override
	public boolean initServer() {
		try {
			ResourceConfig resourceConfig = new ResourceConfig(ExamplePage.class, ClassTree.class, WatchList.class,
					Dashboard.class, LogPage.class, DebugServerContext.class, DebugServer.class);
			// The binder lets Jersey inject this context and this server into the resource
			// classes, as these very instances rather than new ones.
			resourceConfig.registerInstances(new DbgCntnrLstBinder(this));

			// create an instance of the JDK HttpServer and deploy the Jersey container.
			server = JdkHttpServerFactory.createHttpServer(context.getDomain().getURI(), resourceConfig, false);

			// The server was created with its start flag false, so these extra contexts are added
			// before it starts serving.
			HtmlContext staticContext = new HtmlContext(getClass(), "resources", "/static");
			getServer().createContext(staticContext.getUrl(), new HttpStaticFileHandler(staticContext));
			// Create Context for UDM Debug
			UdmDebugPages udmDbg = new UdmDebugPages("/udm", context.getHtmlConfig(), context.getDebugger(),
					context.getHtmlSets());
			getServer().createContext(udmDbg.getPath(), udmDbg);
			// Add SpecialUI Page
			SpecialUiPage specUi = new SpecialUiPage("/specialUi", context.getHtmlConfig(), context.getDebugger(),
					context.getHtmlSets());
			getServer().createContext(specUi.getPath(), specUi);
			return true;
		} catch (Exception ex) {
			// Any exception in setup lands here, so a partly built server can remain assigned when
			// false is returned.
			logERROR("Could not init DebugServer:" + getDomain() + "!", ex);
			return false;
		}
	}

	/**
	 * Non-static inner class, so configure reads the outer context field directly, while the
	 * server comes in through the constructor.
	 */
	private class DbgCntnrLstBinder extends AbstractBinder {
		private DebugServer srv;

		public DbgCntnrLstBinder(DebugServer server) {
			this.srv = server;
		}

		@Override
		protected void configure() {
			bind(context).to(DebugServerContext.class);
			bind(this.srv).to(DebugServer.class);
		}
	}

	@Override
	public void onDebugChangedOn() {
		startServer();

	}

	@Override
	public void onDebugChangedOff() {
		stopServer();
	}

}
