/*
 * Keeps HTTP cookies in a single in-memory map from URI to a list of cookies. Cookies added under
 * a null URI are treated as unassociated: get returns them for any request URI whose host and path
 * match the cookie's domain and path. Cookies stored under a real URI are returned only when the
 * requested URI is exactly equal. Expired cookies are pruned in place on reads, not when they are
 * added.
 */
package prilenia.red;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemoryCookieStore implements CookieStore {

	/**
	 * The null key holds the unassociated cookies. The lists are the live stored lists, so pruning
	 * them with removeIf changes the store itself.
	 */
	private final Map<URI, List<HttpCookie>> cookies;
	
	public MemoryCookieStore() {
		cookies = new HashMap<>();
	}
	
	@Override
	public void add(URI uri, HttpCookie cookie) throws NullPointerException {
		
		if(cookie != null) {
			
			List<HttpCookie> lista = cookies.get(uri);
			if(lista == null) {
				
				lista = new ArrayList();
				cookies.put(uri, lista);
				
			} else {
				
				// An equal cookie (same name, domain and path under HttpCookie.equals) is removed
				// first, so the new one replaces it instead of being duplicated.
				lista.remove(cookie);
				
			}
			
			lista.add(cookie);
			
		} else {
			
			throw new NullPointerException("La cookie no puede ser null.");
			
		}
		
	}

	@Override
	public List<HttpCookie> get(URI uri) throws NullPointerException {
		
		if(uri == null) throw new NullPointerException("La uri no puede ser null.");
		
		List<HttpCookie> listaFinal = new ArrayList();
		
		// The default list is a throwaway and is never stored, so looking up an unknown URI leaves
		// the map unchanged.
		List<HttpCookie> lista = cookies.getOrDefault(uri, new ArrayList());
		
		lista.removeIf(HttpCookie::hasExpired);
		
		listaFinal.addAll(lista);
		
		for(HttpCookie cookie : obtenerCookiesSinAsociar()) {
			
			if(checkDomainsMatch(cookie.getDomain(), uri.getHost()) && checkPathsMatch(cookie.getPath(), uri.getPath())) listaFinal.add(cookie);
		
		}
		
		return Collections.unmodifiableList(listaFinal);
		
	}
	
	private List<HttpCookie> obtenerCookiesSinAsociar() {
	
		// When the null key exists, its stored list is returned, so this pruning also removes
		// expired cookies from the map.
		List<HttpCookie> cookiesSinAsociar = cookies.getOrDefault(null, new ArrayList());
		
		cookiesSinAsociar.removeIf(HttpCookie::hasExpired);
		
		return cookiesSinAsociar;
		
	}
	
	private boolean checkDomainsMatch(String cookieHost, String requestHost) {
		
		return requestHost.equals(cookieHost) || requestHost.endsWith("." + cookieHost);
		
	}
	
	private boolean checkPathsMatch(String cookiePath, String requestPath) {
		
		// A cookie without a path counts as "/", which matches every path.
		if(cookiePath == null || cookiePath.isEmpty()) cookiePath = "/";
		
		// For cookie path "/a", the request path "/a" matches, "/a/b" matches because the next
		// character is '/', and "/ab" does not. Cookie path "/a/" matches "/a/b" through its
		// trailing slash. The equality test comes first, so the substring in the last clause is
		// never empty.
		return requestPath.equals(cookiePath) || ((requestPath.startsWith(cookiePath) && cookiePath.charAt(cookiePath.length()-1) == '/')) || (requestPath.startsWith(cookiePath) && requestPath.substring(cookiePath.length()).charAt(0) == '/');
		
	}

	@Override
	public List<HttpCookie> getCookies() {

		List<HttpCookie> lista = new ArrayList();
		
		// Each key's list is added once. Unassociated cookies come only through the null key, so
		// none is duplicated.
		for(URI uri : cookies.keySet()) {
		
			if(uri == null) {
				
				lista.addAll(obtenerCookiesSinAsociar());
				
			} else {
				
				// Only the cookies stored under this uri: the unassociated ones come with the null key.
				List<HttpCookie> asociadas = cookies.get(uri);
				asociadas.removeIf(HttpCookie::hasExpired);
				lista.addAll(asociadas);
				
			}
			
		}
		
		return Collections.unmodifiableList(lista);
		
	}

	@Override
	public List<URI> getURIs() {

		// The null key is included when unassociated cookies exist. URIs whose lists have been
		// emptied stay listed.
		return Collections.unmodifiableList(new ArrayList(cookies.keySet()));
		
	}

	@Override
	public boolean remove(URI uri, HttpCookie cookie) throws NullPointerException {
		
		if(cookie == null) throw new NullPointerException("La cookie no puede ser null.");
		
		// An unknown URI gives false. A successful removal leaves the URI key in place, even if
		// its list is now empty.
		return cookies.getOrDefault(uri, new ArrayList()).remove(cookie);
		
	}

	@Override
	public boolean removeAll() {
		
		// This reports true whenever any URI key exists, even if every list under those keys is
		// empty.
		boolean modificado = !cookies.isEmpty();
		
		cookies.clear();
		
		return modificado;
		
	}
	
}
