/*
 * Stand-in server: plays the app's own SOAP web service, Google's geocoder and the dispatch
 * operator, none of which can be had here. Plain JDK HTTP server, state in memory, zones from
 * zonas.txt beside this file.
 *
 *   java -cp target/classes servidor.ServidorTaxi [puerto]      (8085 by default)
 *
 * POST (any path): SOAP 1.1 in the .NET style, as WsConnection sends it.
 * GET  .../geocode/json?latlng=LAT,LNG&sensor=false: the geocoder.
 * GET  /operador?servicio=ID&estado=2&placa=ABC123&disponibilidad=True: the dispatch operator.
 */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ServidorTaxi {

	public static final int PUERTO = 8085;
	static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
	static final double LATITUD_CENTRO = 1.6166695;
	static final double LONGITUD_CENTRO = -75.6105616;
	static final String[] CAMPOS_SERVICIO = { "ID_ServCW", "Direccion", "EstadoServicio", "Placa", "Nombre",
			"HoraEntrada", "Pista", "Disponibilidad" };

	private final HttpServer http;
	private final List<String[]> zonas = new ArrayList<String[]>();
	private int ultimoUsuario = 0;
	/** Email -> {NombreApellidos, Celular, Email, Contrasena, IdUsuario} */
	public final Map<String, String[]> usuarios = new LinkedHashMap<String, String[]>();
	/** Ultima posicion de cada dispositivo: IDConsulta_CZG -> {latitud, longitud} */
	public final Map<String, double[]> posiciones = new HashMap<String, double[]>();
	/** Servicios pedidos, con los nombres de campo del servicio web */
	public final List<Map<String, String>> servicios = new ArrayList<Map<String, String>>();
	/** Celular -> ultima HoraReporte */
	public final Map<String, String> reportes = new HashMap<String, String>();

	public ServidorTaxi(int puerto) throws IOException {
		BufferedReader lector = new BufferedReader(new InputStreamReader(
				ServidorTaxi.class.getResourceAsStream("zonas.txt"), StandardCharsets.UTF_8));
		for (String linea = lector.readLine(); linea != null; linea = lector.readLine()) {
			if (!linea.startsWith("#") && !linea.trim().isEmpty()) {
				zonas.add(linea.split(";"));
			}
		}
		lector.close();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
		http.createContext("/", this::atender);
		http.start();
	}

	public static void main(String[] args) throws IOException {
		ServidorTaxi servidor = new ServidorTaxi(args.length > 0 ? Integer.parseInt(args[0]) : PUERTO);
		System.out.println("Servidor simulado en http://localhost:" + servidor.puerto() + "/");
	}

	public int puerto() {
		return http.getAddress().getPort();
	}

	public void detener() {
		http.stop(0);
	}

	private synchronized void atender(HttpExchange intercambio) throws IOException {
		String ruta = intercambio.getRequestURI().getPath();
		Map<String, String> consulta = new HashMap<String, String>();
		String crudo = intercambio.getRequestURI().getRawQuery();
		for (String par : crudo == null ? new String[0] : crudo.split("&")) {
			String[] partes = par.split("=", 2);
			consulta.put(partes[0], URLDecoder.decode(partes.length > 1 ? partes[1] : "", StandardCharsets.UTF_8));
		}
		int codigo = 200;
		String tipo = "text/xml; charset=utf-8";
		String cuerpo;
		try {
			if (ruta.endsWith("/geocode/json")) {
				tipo = "application/json; charset=utf-8";
				cuerpo = geocodificar(consulta.get("latlng"));
			} else if (ruta.equals("/operador")) {
				tipo = "text/plain; charset=utf-8";
				cuerpo = operador(consulta);
			} else {
				cuerpo = soap(intercambio);
			}
		} catch (Exception e) {
			// A bad or missing latlng on the geocoder path also ends here with this SOAP body and
			// status 500. Google's geocoder answers malformed requests with JSON whose status is
			// INVALID_REQUEST.
			codigo = 500;
			cuerpo = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP
					+ "\"><soap:Body><soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
					+ escapar(String.valueOf(e)) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
		}
		byte[] bytes = cuerpo.getBytes(StandardCharsets.UTF_8);
		intercambio.getResponseHeaders().set("Content-Type", tipo);
		intercambio.sendResponseHeaders(codigo, bytes.length);
		OutputStream salida = intercambio.getResponseBody();
		salida.write(bytes);
		salida.close();
	}

	// Lee el metodo y sus parametros del sobre SOAP y responde en el estilo .NET
	private String soap(HttpExchange intercambio) throws Exception {
		DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
		fabrica.setNamespaceAware(true);
		Element cuerpo = (Element) fabrica.newDocumentBuilder().parse(intercambio.getRequestBody())
				.getElementsByTagNameNS(SOAP, "Body").item(0);
		Element metodo = primerHijo(cuerpo);
		Map<String, String> parametros = new LinkedHashMap<String, String>();
		for (Element p = primerHijo(metodo); p != null; p = siguiente(p)) {
			parametros.put(p.getLocalName(), p.getTextContent());
		}
		String nombre = metodo.getLocalName();
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP + "\"><soap:Body><"
				+ nombre + "Response xmlns=\"" + metodo.getNamespaceURI() + "\"><" + nombre + "Result>"
				+ ejecutar(nombre, parametros) + "</" + nombre + "Result></" + nombre
				+ "Response></soap:Body></soap:Envelope>";
	}

	// Las operaciones del servicio web; devuelven el contenido XML del resultado
	private String ejecutar(String metodo, Map<String, String> p) {
		switch (metodo) {
		case "RegistroUsuario":
			if (usuarios.containsKey(p.get("Email"))) {
				return "Fail";
			}
			usuarios.put(p.get("Email"), new String[] { p.get("NombreApellidos"), p.get("Celular"), p.get("Email"),
					p.get("Contrasena"), String.valueOf(++ultimoUsuario) });
			return "Ok";
		case "ConsultarUsuario": {
			String[] u = usuarios.get(p.get("Email"));
			if (u == null || !u[3].equals(p.get("Contrasena"))) {
				return "Fail";
			}
			return escapar("Ok," + u[0] + "," + u[1] + "," + u[2] + "," + u[4]);
		}
		case "ActualizarUsuario": {
			String[] u = usuarios.get(p.get("EmailActual"));
			String email = p.get("Email");
			if (u == null || (usuarios.containsKey(email) && !email.equals(u[2]))) {
				return "Fail";
			}
			usuarios.remove(u[2]);
			u[0] = p.get("NombreApellidos");
			u[1] = p.get("Celular");
			u[2] = email;
			usuarios.put(email, u);
			return "Ok";
		}
		case "insertarlatlog":
			posiciones.put(p.get("IDConsulta_CZG"), new double[] { Double.parseDouble(p.get("Latitud_CZG")),
					Double.parseDouble(p.get("Longitud_CZG")) });
			return "Ok";
		case "Consultarzona": {
			double[] pos = posiciones.get(p.get("IDConsulta_CZG"));
			StringBuilder barrios = new StringBuilder();
			if (pos == null) {
				return "";
			}
			for (String[] z : zonas) {
				if (pos[0] >= Double.parseDouble(z[0]) && pos[0] < Double.parseDouble(z[1])
						&& pos[1] >= Double.parseDouble(z[2]) && pos[1] < Double.parseDouble(z[3])) {
					for (String barrio : z[4].split(",")) {
						String[] b = barrio.split(":");
						barrios.append(registro("Barrio", "Id_barrio", b[0], "Nombre_Barrio", b[1]));
					}
					return barrios.toString();
				}
			}
			return registro("Barrio", "Id_barrio", "0", "Nombre_Barrio", "invalido");
		}
		case "RegistroServicio": {
			Map<String, String> servicio = new LinkedHashMap<String, String>(p);
			servicio.put("ID_ServCW", String.valueOf(servicios.size() + 1));
			servicio.put("Placa", "");
			servicio.put("Disponibilidad", "False");
			servicios.add(servicio);
			return "Ok";
		}
		case "Consultarservicio": {
			StringBuilder lista = new StringBuilder();
			for (Map<String, String> s : servicios) {
				if (s.get("Celular").equals(p.get("celular")) && !s.get("EstadoServicio").equals("4")) {
					String[] campos = new String[CAMPOS_SERVICIO.length * 2];
					for (int i = 0; i < CAMPOS_SERVICIO.length; i++) {
						campos[2 * i] = CAMPOS_SERVICIO[i];
						campos[2 * i + 1] = s.get(CAMPOS_SERVICIO[i]);
					}
					lista.append(registro("Servicio", campos));
				}
			}
			return lista.toString();
		}
		case "EstadoServicio":
			reportes.put(p.get("Celular"), p.get("HoraReporte"));
			return "Ok";
		case "ServicioCancelado": {
			Map<String, String> s = buscarServicio(p.get("idServicio"), p.get("Celular"));
			if (s == null) {
				return "Fail";
			}
			s.put("EstadoServicio", "4");
			return "Ok";
		}
		case "ServicioConfirmado": {
			Map<String, String> s = buscarServicio(p.get("idServicio"), p.get("Celular"));
			if (s == null || !s.get("Disponibilidad").equals("True")) {
				return "False";
			}
			s.put("EstadoServicio", "3");
			return "True";
		}
		default:
			throw new IllegalArgumentException("Metodo desconocido: " + metodo);
		}
	}

	// Un servicio vigente (no cancelado) de ese celular
	private Map<String, String> buscarServicio(String id, String celular) {
		for (Map<String, String> s : servicios) {
			if (s.get("ID_ServCW").equals(id) && s.get("Celular").equals(celular) && !s.get("EstadoServicio").equals("4")) {
				return s;
			}
		}
		return null;
	}

	// La central despacha: fija estado, placa y disponibilidad de un servicio
	private String operador(Map<String, String> consulta) {
		for (Map<String, String> s : servicios) {
			if (s.get("ID_ServCW").equals(consulta.get("servicio"))) {
				s.put("EstadoServicio", consulta.getOrDefault("estado", s.get("EstadoServicio")));
				s.put("Placa", consulta.getOrDefault("placa", s.get("Placa")));
				s.put("Disponibilidad", consulta.getOrDefault("disponibilidad", s.get("Disponibilidad")));
				return "Ok";
			}
		}
		return "Fail";
	}

	/**
	 * Direccion en una cuadricula de cuadras de 100 m alrededor del centro de Florencia: las calles
	 * crecen hacia el norte y las carreras hacia el oriente desde la 50; el numero son los metros
	 * dentro de la cuadra. Lejos de la ciudad (mas de 5 km) no hay resultados.
	 */
	static String geocodificar(String latlng) {
		String[] coordenadas = latlng.split(",");
		double norte = (Double.parseDouble(coordenadas[0]) - LATITUD_CENTRO) * 111320;
		double este = (Double.parseDouble(coordenadas[1]) - LONGITUD_CENTRO) * 111320
				* Math.cos(Math.toRadians(LATITUD_CENTRO));
		// Outside a 10 km square around the centre there are no results, while Google's reverse
		// geocoder answers for places anywhere it has addresses.
		if (Math.abs(norte) > 5000 || Math.abs(este) > 5000) {
			return "{\"results\":[],\"status\":\"ZERO_RESULTS\"}";
		}
		String direccion = String.format(Locale.ROOT, "Calle %d # %d-%02d, Florencia, Caquetá, Colombia",
				50 + (int) Math.floor(norte / 100), 50 + (int) Math.floor(este / 100),
				(int) Math.floor(este - 100 * Math.floor(este / 100)));
		// Each answer holds one result with only formatted_address. Google's geocoder returns a
		// list of results that also carry address components, geometry and place ids.
		return "{\"results\":[{\"formatted_address\":\"" + direccion + "\"}],\"status\":\"OK\"}";
	}

	private static String registro(String nombre, String... campos) {
		StringBuilder xml = new StringBuilder("<").append(nombre).append('>');
		for (int i = 0; i < campos.length; i += 2) {
			String valor = campos[i + 1] == null ? "" : campos[i + 1];
			xml.append('<').append(campos[i]).append(valor.isEmpty() ? " />" : ">" + escapar(valor) + "</" + campos[i] + ">");
		}
		return xml.append("</").append(nombre).append('>').toString();
	}

	private static Element primerHijo(Node nodo) {
		Node hijo = nodo.getFirstChild();
		while (hijo != null && !(hijo instanceof Element)) {
			hijo = hijo.getNextSibling();
		}
		return (Element) hijo;
	}

	private static Element siguiente(Node nodo) {
		Node hermano = nodo.getNextSibling();
		while (hermano != null && !(hermano instanceof Element)) {
			hermano = hermano.getNextSibling();
		}
		return (Element) hermano;
	}

	private static String escapar(String texto) {
		return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
