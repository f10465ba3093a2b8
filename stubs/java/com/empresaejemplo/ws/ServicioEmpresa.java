/*
 * Stand-in for the company's SOAP web service (ASP.NET style, namespace http://tempuri.org/), which
 * can't be had here. It answers on loopback, at the two addresses the app calls (A: sApp.asmx,
 * B: sAppTrabajador.asmx), every operation WSEmpresa.kt makes, working on its own data
 * (stubs/datos-empresa.xml, loaded at start) with state that changes with the calls. The SMS gateway
 * and the mail server are not rebuilt: each message it would send goes to its log.
 *
 * Settings (system properties): servicio.host (127.0.0.1), servicio.puerto (0: any free port),
 * servicio.datos (stubs/datos-empresa.xml).
 */
package com.empresaejemplo.ws;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ServicioEmpresa {
    public static final String RUTA_A = "/wsspp/sApp.asmx";
    public static final String RUTA_B = "/wsspp/sAppTrabajador.asmx";
    private static final String NS = "http://tempuri.org/";
    private static final Set<String> OPERACIONES_B = Set.of("obtenerReconocimiento",
            "ListadoContactoEstrechoTrabajador", "registraTemperaturaTrabajador", "ListadoVideosAppTrabajador");
    private static final Logger LOG = Logger.getLogger(ServicioEmpresa.class.getName());

    private final HttpServer server;
    private final Map<String, Element> trabajadores = new LinkedHashMap<>();
    private final List<Element> videos = new ArrayList<>();
    private final Map<String, Integer> intentosFallidos = new LinkedHashMap<>();
    private final int intentosMaximos;
    private final SecureRandom random = new SecureRandom();

    private ServicioEmpresa(HttpServer server, Document datos) {
        this.server = server;
        Element raiz = datos.getDocumentElement();
        intentosMaximos = Integer.parseInt(raiz.getAttribute("intentosMaximos"));
        for (Element t : hijos(raiz, "trabajador")) trabajadores.put(t.getAttribute("dni").toUpperCase(Locale.ROOT), t);
        videos.addAll(hijos(raiz, "video"));
        server.createContext("/", this::atender);
    }

    /** Loads the data file and starts listening, as the settings say. */
    public static ServicioEmpresa iniciar() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setIgnoringComments(true);
        Document datos = factory.newDocumentBuilder()
                .parse(new File(System.getProperty("servicio.datos", "stubs/datos-empresa.xml")));
        HttpServer server = HttpServer.create(new InetSocketAddress(System.getProperty("servicio.host", "127.0.0.1"),
                Integer.getInteger("servicio.puerto", 0)), 0);
        ServicioEmpresa servicio = new ServicioEmpresa(server, datos);
        server.start();
        return servicio;
    }

    /** The address of one of the two services (RUTA_A or RUTA_B). */
    public String url(String ruta) {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getHostString() + ":" + address.getPort() + ruta;
    }

    public void parar() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        ServicioEmpresa servicio = iniciar();
        System.out.println("A: " + servicio.url(RUTA_A));
        System.out.println("B: " + servicio.url(RUTA_B));
    }

    private synchronized void atender(HttpExchange exchange) throws IOException {
        String respuesta;
        int estado = 200;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) throw new IllegalArgumentException("Se espera un POST SOAP");
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document peticion = factory.newDocumentBuilder()
                    .parse(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()));
            Element body = (Element) peticion.getDocumentElement().getElementsByTagNameNS("*", "Body").item(0);
            Element operacion = hijos(body, null).get(0);
            String nombre = operacion.getLocalName();
            String accion = exchange.getRequestHeaders().getFirst("SOAPAction");
            if (!NS.equals(operacion.getNamespaceURI()) || !("\"" + NS + nombre + "\"").equals(accion)) {
                throw new IllegalArgumentException("SOAPAction o espacio de nombres incorrecto para " + nombre);
            }
            String ruta = exchange.getRequestURI().getPath();
            if (!ruta.equals(OPERACIONES_B.contains(nombre) ? RUTA_B : RUTA_A)) {
                throw new IllegalArgumentException("La operación " + nombre + " no existe en " + ruta);
            }
            Map<String, String> p = new LinkedHashMap<>();
            for (Element e : hijos(operacion, null)) p.put(e.getLocalName(), e.getTextContent());
            respuesta = sobre("<" + nombre + "Response xmlns=\"" + NS + "\"><" + nombre + "Result>"
                    + ejecutar(nombre, p, exchange) + "</" + nombre + "Result></" + nombre + "Response>");
        } catch (Exception e) {
            estado = 500;
            respuesta = sobre("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
                    + xml(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault>");
        }
        byte[] bytes = respuesta.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(estado, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String sobre(String contenido) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>" + contenido + "</soap:Body></soap:Envelope>";
    }

    /** Runs one operation; the answer is the XML content of its Result element. */
    private String ejecutar(String operacion, Map<String, String> p, HttpExchange exchange) {
        switch (operacion) {
            case "accesoTrabajador": return xml(acceso(p.get("usuario"), p.get("pwd")));
            case "reinicioPasswordApp": return String.valueOf(existente(p.get("usuario")) && "true".equals(trabajador(p.get("usuario")).getAttribute("emitida")));
            case "actualizaPasswordApp": return xml(cambiarPassword(p.get("usuario"), p.get("pwdOld"), p.get("pwdNew")));
            case "asociarTokenTrabajador": {
                if (!existente(p.get("usuario"))) return xml("Trabajador no encontrado.");
                trabajador(p.get("usuario")).setAttribute("token", p.get("token"));
                return "OK";
            }
            case "envioRecordarPassword": return xml(recordarPorCorreo(p.get("dni")));
            case "enviarSMSClaveUsuario": return xml(nuevaClavePorSms(p.get("dni")));
            case "registrarUsuario": return xml(registrar(p.get("dni"), p.get("email")));
            case "puedeObtenerReconocimiento": {
                if (!existente(p.get("dni"))) return xml("Trabajador no encontrado.");
                return hijos(trabajador(p.get("dni")), "reconocimiento").isEmpty() ? xml("No dispone de ningún reconocimiento médico.") : "";
            }
            case "obtenerReconocimiento": {
                if (!existente(p.get("dni"))) return "";
                Element t = trabajador(p.get("dni"));
                List<Element> r = hijos(t, "reconocimiento");
                return r.isEmpty() ? "" : Base64.getEncoder().encodeToString(Pdf.documento("Reconocimiento médico",
                        t.getAttribute("nombre") + " (" + t.getAttribute("dni") + ")", r.get(0).getAttribute("fecha"),
                        "Resultado: " + r.get(0).getAttribute("resultado"), r.get(0).getAttribute("valores")));
            }
            case "puedeObtenerCitaMedica": {
                Element cita = existente(p.get("dni")) ? primero(trabajador(p.get("dni")), "cita") : null;
                return cita == null ? "" : xml(cita.getAttribute("cod"));
            }
            case "obtenerDatosCitaMedica": return datosCita(p.get("codAgenda"));
            case "mostrarInformacionCitaInicio": {
                Element cita = existente(p.get("dni")) ? primero(trabajador(p.get("dni")), "cita") : null;
                return cita == null ? "" : xml(cita.getAttribute("aviso"));
            }
            case "obtenerListadoAnaliticas": return listadoAnaliticas(p.get("dni"), p.get("tipo"));
            case "puedeObtenerAnaliticaCod": return analitica(p.get("cod"), "A") == null ? xml("No existe la analítica solicitada.") : "";
            case "puedeObtenerAnaliticaTestCod": return analitica(p.get("cod"), "T") == null ? xml("No existe la prueba Covid-19 solicitada.") : "";
            case "obtenerAnaliticaCod": return pdfAnalitica(analitica(p.get("cod"), "A"));
            case "obtenerAnaliticaTestCod": return pdfAnalitica(analitica(p.get("cod"), "T"));
            case "ListadoContactoEstrechoTrabajador": return listadoContactos(p.get("dni"));
            case "registraTemperaturaTrabajador": return xml(registrarTemperaturas(p));
            case "ListadoVideosAppTrabajador": return listadoVideos(exchange);
            default: throw new IllegalArgumentException("Operación desconocida: " + operacion);
        }
    }

    private String acceso(String dni, String pwd) {
        if (!existente(dni)) return "INCORRECTO";
        Element t = trabajador(dni);
        String clave = dni.toUpperCase(Locale.ROOT);
        int fallidos = intentosFallidos.getOrDefault(clave, 0);
        if (fallidos >= intentosMaximos) return "NUMACCESSOSINCORRECTOS";
        if (t.hasAttribute("password") && t.getAttribute("password").equals(pwd)) {
            intentosFallidos.remove(clave);
            return t.getAttribute("nombre");
        }
        intentosFallidos.put(clave, ++fallidos);
        return fallidos >= intentosMaximos ? "NUMACCESSOSINCORRECTOS" : "INCORRECTO";
    }

    private String cambiarPassword(String dni, String anterior, String nueva) {
        if (!existente(dni)) return "Trabajador no encontrado.";
        Element t = trabajador(dni);
        if (!t.getAttribute("password").equals(anterior)) return "La contraseña actual no es correcta.";
        if (nueva == null || nueva.isEmpty() || nueva.length() > 8) return "La nueva contraseña debe tener entre 1 y 8 caracteres.";
        t.setAttribute("password", nueva);
        t.removeAttribute("emitida");
        return "OK";
    }

    private String recordarPorCorreo(String dni) {
        if (!existente(dni)) return "El DNI indicado no corresponde a ningún usuario registrado.";
        Element t = trabajador(dni);
        enviar("Correo a " + t.getAttribute("email"), "Para restablecer su contraseña responda a este correo o solicite una nueva clave por SMS desde la aplicación.");
        return "";
    }

    private String nuevaClavePorSms(String dni) {
        if (!existente(dni)) return "El DNI indicado no corresponde a ningún usuario registrado.";
        emitirClave(trabajador(dni), "Su nueva clave de acceso es ");
        return "";
    }

    private String registrar(String dni, String email) {
        Element t = trabajadores.get(dni == null ? "" : dni.toUpperCase(Locale.ROOT));
        if (t == null) return "El DNI indicado no figura en la relación de trabajadores de la empresa.";
        if (t.hasAttribute("password")) return "Ya existe un usuario registrado con ese DNI.";
        t.setAttribute("email", email);
        emitirClave(t, "Bienvenido. Su clave de acceso es ");
        return "";
    }

    private void emitirClave(Element t, String texto) {
        String letras = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder clave = new StringBuilder();
        for (int i = 0; i < 8; i++) clave.append(letras.charAt(random.nextInt(letras.length())));
        t.setAttribute("password", clave.toString());
        t.setAttribute("emitida", "true");
        intentosFallidos.remove(t.getAttribute("dni").toUpperCase(Locale.ROOT));
        enviar("SMS a " + t.getAttribute("telefono"), texto + clave);
    }

    private void enviar(String destino, String texto) {
        LOG.info("[" + destino + "] " + texto);
    }

    private String datosCita(String cod) {
        for (Element t : trabajadores.values()) {
            Element c = primero(t, "cita");
            if (c != null && c.getAttribute("cod").equals(cod)) {
                StringBuilder s = new StringBuilder("<anyType>");
                for (String v : new String[] {cod, t.getAttribute("nombre"), c.getAttribute("empresa"), c.getAttribute("fecha"),
                        c.getAttribute("hora"), c.getAttribute("calle"), c.getAttribute("localidad"), c.getAttribute("provincia")}) {
                    s.append("<string>").append(xml(v)).append("</string>");
                }
                return s.append("</anyType>").toString();
            }
        }
        return "";
    }

    private String listadoAnaliticas(String dni, String tipo) {
        StringBuilder s = new StringBuilder();
        if (existente(dni)) {
            for (Element a : hijos(trabajador(dni), "analitica")) {
                if (!a.getAttribute("tipo").equals(tipo)) continue;
                s.append("<Analitica><codigo>").append(xml(a.getAttribute("cod"))).append("</codigo><fecha>")
                        .append(xml(a.getAttribute("fecha"))).append("</fecha><tipo>")
                        .append(xml(a.getAttribute("descripcion"))).append("</tipo></Analitica>");
            }
        }
        return s.toString();
    }

    private Element analitica(String cod, String tipo) {
        for (Element t : trabajadores.values()) {
            for (Element a : hijos(t, "analitica")) {
                if (a.getAttribute("cod").equals(cod) && a.getAttribute("tipo").equals(tipo)) return a;
            }
        }
        return null;
    }

    private String pdfAnalitica(Element a) {
        if (a == null) return "";
        Element t = (Element) a.getParentNode();
        return Base64.getEncoder().encodeToString(Pdf.documento(("T".equals(a.getAttribute("tipo")) ? "Prueba Covid-19: " : "Analítica: ")
                + a.getAttribute("descripcion"), t.getAttribute("nombre") + " (" + t.getAttribute("dni") + ")",
                a.getAttribute("fecha"), a.getAttribute("valores")));
    }

    private String listadoContactos(String dni) {
        StringBuilder s = new StringBuilder();
        if (!existente(dni)) return "";
        for (Element c : hijos(trabajador(dni), "contacto")) {
            List<Element> dias = hijos(c, "dia");
            s.append("<ContactoEstrecho><codContrato>").append(xml(c.getAttribute("cod"))).append("</codContrato><fechaContacto>")
                    .append(xml(c.getAttribute("fecha"))).append("</fechaContacto>");
            for (int i = 0; i < 3; i++) {
                String t = dias.get(i).getAttribute("temperatura");
                s.append("<temperatura").append(i + 1).append('>')
                        .append(t.isEmpty() ? "" : String.format(new Locale("es", "ES"), "%.2f", Double.parseDouble(t)))
                        .append("</temperatura").append(i + 1).append('>');
            }
            for (int i = 0; i < 3; i++) s.append("<fechaTemperatura").append(i + 1).append('>').append(xml(dias.get(i).getAttribute("fecha"))).append("</fechaTemperatura").append(i + 1).append('>');
            for (int i = 0; i < 3; i++) s.append("<encuesta").append(i + 1).append('>').append(xml(dias.get(i).getAttribute("encuesta"))).append("</encuesta").append(i + 1).append('>');
            s.append("</ContactoEstrecho>");
        }
        return s.toString();
    }

    private String registrarTemperaturas(Map<String, String> p) {
        for (Element t : trabajadores.values()) {
            for (Element c : hijos(t, "contacto")) {
                if (!c.getAttribute("cod").equals(p.get("cod"))) continue;
                List<Element> dias = hijos(c, "dia");
                for (int i = 0; i < 3; i++) {
                    double grados = Double.parseDouble(p.get("t" + (i + 1)));
                    String encuesta = p.get("e" + (i + 1));
                    if (grados != 0 && (grados < 32 || grados > 42)) throw new IllegalArgumentException("Temperatura fuera de rango: " + grados);
                    if (!encuesta.matches("[01]{8}")) throw new IllegalArgumentException("Encuesta no válida: " + encuesta);
                    if (grados == 0) dias.get(i).removeAttribute("temperatura");
                    else dias.get(i).setAttribute("temperatura", String.valueOf(grados));
                    dias.get(i).setAttribute("encuesta", encuesta);
                }
                return "OK";
            }
        }
        return "No existe el seguimiento indicado.";
    }

    private String listadoVideos(HttpExchange exchange) {
        StringBuilder s = new StringBuilder();
        String host = exchange.getLocalAddress().getHostString() + ":" + exchange.getLocalAddress().getPort();
        for (Element v : videos) {
            String id = xml(v.getAttribute("id"));
            s.append("<Video><id>").append(id).append("</id><titulo>").append(xml(v.getAttribute("titulo")))
                    .append("</titulo><descripcion>").append(xml(v.getAttribute("descripcion")))
                    .append("</descripcion><videoURL>https://youtu.be/").append(id).append("</videoURL><image>")
                    .append(host).append("/miniaturas/").append(id).append(".png</image></Video>");
        }
        return s.toString();
    }

    private boolean existente(String dni) {
        return dni != null && trabajadores.containsKey(dni.toUpperCase(Locale.ROOT));
    }

    private Element trabajador(String dni) {
        return trabajadores.get(dni.toUpperCase(Locale.ROOT));
    }

    private static Element primero(Element padre, String nombre) {
        List<Element> l = hijos(padre, nombre);
        return l.isEmpty() ? null : l.get(0);
    }

    private static List<Element> hijos(Node padre, String nombre) {
        List<Element> l = new ArrayList<>();
        for (Node n = padre.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (nombre == null || nombre.equals(((Element) n).getTagName()))) l.add((Element) n);
        }
        return l;
    }

    private static String xml(String texto) {
        return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A one-page PDF with a title and one line per further argument, in Helvetica. */
    static final class Pdf {
        static byte[] documento(String titulo, String... lineas) {
            StringBuilder texto = new StringBuilder("BT /F1 16 Tf 50 780 Td (").append(escapar(titulo)).append(") Tj /F1 11 Tf");
            for (String linea : lineas) {
                for (String parte : linea.split("; ")) texto.append(" 0 -22 Td (").append(escapar(parte)).append(") Tj");
            }
            texto.append(" ET");
            byte[] contenido = texto.toString().getBytes(StandardCharsets.ISO_8859_1);
            String[] objetos = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                "<< /Length " + contenido.length + " >>\nstream\n" + new String(contenido, StandardCharsets.ISO_8859_1) + "\nendstream",
            };
            ByteArrayOutputStream pdf = new ByteArrayOutputStream();
            List<Integer> posiciones = new ArrayList<>();
            escribir(pdf, "%PDF-1.4\n");
            for (int i = 0; i < objetos.length; i++) {
                posiciones.add(pdf.size());
                escribir(pdf, (i + 1) + " 0 obj\n" + objetos[i] + "\nendobj\n");
            }
            int xref = pdf.size();
            StringBuilder tabla = new StringBuilder("xref\n0 " + (objetos.length + 1) + "\n0000000000 65535 f \n");
            for (int p : posiciones) tabla.append(String.format("%010d 00000 n \n", p));
            tabla.append("trailer\n<< /Size ").append(objetos.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
            escribir(pdf, tabla.toString());
            return pdf.toByteArray();
        }

        private static String escapar(String s) {
            return s.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        }

        private static void escribir(ByteArrayOutputStream out, String s) {
            out.writeBytes(s.getBytes(StandardCharsets.ISO_8859_1));
        }
    }
}
