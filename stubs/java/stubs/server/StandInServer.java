// Stand-in for the app's API server (the real one cannot be had on this machine). It answers every
// endpoint the app calls - HTTP POST of a JSON object at /<path> - with the envelope ServiceParser
// reads ({"status":0,"message","error_code","data"}; juegos/seguidos answers a bare array), working
// on an in-memory store loaded from seed.json next to this class. GET /img/* and /files/* serve
// pictures and documents the store points at. Start: StandInServer.start(port) or main [port].
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.Normalizer;
import java.time.*;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer {
    private final HttpServer http;
    private final String base;
    private final JSONObject db;
    private final Map<String, Integer> sessions = new HashMap<>(); // token -> user id (0 = guest)
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final long now = System.currentTimeMillis() / 1000;
    private String msg;

    /** An error envelope: status != 0 with a message the app shows. */
    static class Err extends RuntimeException {
        final int status, http;
        Err(int status, String message) { this(status, message, 200); }
        Err(int status, String message, int http) { super(message); this.status = status; this.http = http; }
    }

    public static StandInServer start(int port) {
        try { return new StandInServer(port); } catch (Exception e) { throw new IllegalStateException(e); }
    }

    public static void main(String[] args) {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in API server listening on " + s.base);
    }

    private StandInServer(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + port() + "/";
        db = new JSONObject(seedText().replace("{base}", base));
        LocalDate today = LocalDate.now();
        for (JSONObject g : rows("juegos")) set(g, "fecha_partido", today.plusDays(g.optInt("dia")).toString());
        for (JSONObject j : rows("jornadas")) {
            set(j, "desde", today.plusDays(j.optInt("dia_desde")).toString());
            set(j, "hasta", today.plusDays(j.optInt("dia_hasta")).toString());
        }
        for (String t : new String[]{"noticias", "comentarios", "avisos", "amistades"})
            for (JSONObject r : rows(t)) set(r, "fecha", now + (long) (r.optDouble("dia", 0) * 86400));
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stand-in-api"); t.setDaemon(true); return t; }));
        http.start();
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    private static String seedText() throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream("seed.json");
        if (in == null) in = new FileInputStream(System.getProperty("bellarel.seed", "stubs/java/stubs/server/seed.json"));
        try (InputStream i = in) { return new String(i.readAllBytes(), UTF_8); }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        byte[] out;
        int code = 200;
        String type = "application/json; charset=utf-8";
        try {
            if ("GET".equals(ex.getRequestMethod())) {
                synchronized (this) { out = file(path); }
                type = path.endsWith(".jpg") ? "image/jpeg" : path.startsWith("img/") ? "image/png" : "application/octet-stream";
            } else {
                String body = new String(ex.getRequestBody().readAllBytes(), UTF_8).trim();
                JSONObject q = body.isEmpty() ? new JSONObject() : new JSONObject(body);
                Object data;
                synchronized (this) { msg = "OK"; data = call(path, q); }
                out = (path.equals("juegos/seguidos") ? data : envelope(0, msg, data)).toString().getBytes(UTF_8);
            }
        } catch (Err e) {
            code = e.http;
            out = envelope(e.status, e.getMessage(), new JSONObject()).toString().getBytes(UTF_8);
        } catch (JSONException e) {
            code = 400;
            out = envelope(1, "Petición no válida: " + e.getMessage(), new JSONObject()).toString().getBytes(UTF_8);
        } catch (Exception e) {
            code = 500;
            out = envelope(1, "Error del servidor: " + e, new JSONObject()).toString().getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        // documents are streamed as servers often do: chunked, so with no content length
        ex.sendResponseHeaders(code, path.startsWith("files/") ? 0 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private static JSONObject envelope(int status, String message, Object data) {
        return o("status", status, "message", message, "error_code", status, "data", data);
    }

    private byte[] file(String path) throws IOException {
        if (uploads.containsKey(path)) return uploads.get(path);
        if (path.startsWith("files/")) return ("Bellarel stand-in document " + path.substring(6) + "\n").getBytes(UTF_8);
        if (!path.startsWith("img/")) throw new Err(404, "No encontrado", 404);
        BufferedImage im = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, .5f, .85f));
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.WHITE);
        g.fillOval(28, 28, 40, 40);
        g.dispose();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(im, "png", b);
        return b.toByteArray();
    }

    // ---------------------------------------------------------------- endpoints

    private Object call(String p, JSONObject q) throws Exception {
        int v = Math.max(uid(q), 0);
        switch (p) {
            // --- accounts and sessions
            case "login": {
                JSONObject u = first("usuarios", x -> !x.optString("email").isEmpty() && x.optString("email").equalsIgnoreCase(q.optString("email").trim()));
                if (u == null || !u.optString("password").equals(q.optString("password"))) throw new Err(1, "Email o contraseña incorrectos");
                return session(u.optInt("id"));
            }
            case "login/invitado": return session(0);
            case "registro": {
                String email = q.optString("email").trim();
                if (q.optString("name").trim().isEmpty() || !email.contains("@") || q.optString("password").isEmpty()) throw new Err(1, "Completa nombre, email y contraseña");
                if (byEmail(email) != null) throw new Err(1, "Ya existe una cuenta con ese email");
                JSONObject u = add("usuarios", o("nombre", q.optString("name").trim(), "email", email, "password", q.optString("password"), "verificado", 0, "avatar", "", "puntuacion", 1000));
                return session(u.optInt("id"));
            }
            case "google/login": {
                String uidG = q.optString("uid"), email = q.optString("email").trim();
                if (uidG.isEmpty() && email.isEmpty()) throw new Err(1, "Cuenta de Google no válida");
                JSONObject u = first("usuarios", x -> !uidG.isEmpty() && uidG.equals(x.optString("google_uid")));
                if (u == null && !email.isEmpty()) u = byEmail(email);
                boolean created = u == null;
                if (created) u = add("usuarios", o("nombre", q.optString("name"), "email", email, "google_uid", uidG, "verificado", 1, "avatar", "", "puntuacion", 1000));
                else if (!uidG.isEmpty()) set(u, "google_uid", uidG);
                return set(session(u.optInt("id")), "registro", created ? "1" : "0");
            }
            case "usuarios/recuperar_cuenta": {
                JSONObject u = byEmail(q.optString("email").trim());
                if (u == null) throw new Err(1, "No hay ninguna cuenta con ese email");
                add("correos", o("para", u.optString("email"), "asunto", "Recupera tu cuenta de Bellarel", "fecha", now()));
                msg = "Te hemos enviado un correo a " + u.optString("email") + " para recuperar tu cuenta";
                return new JSONObject();
            }
            case "perfil": // a guest (valid session, user 0) gets a guest profile
                return uid(q) == 0 ? o("id", 0, "nombre", "Invitado", "avatar", "") : userOut(user(me(q)), true);
            case "usuarios/perfil": { JSONObject u = need("usuarios", in(q, "user_id"), "Usuario"); return userOut(u, u.optInt("id") == v); }
            case "usuarios/niveles": return levels(need("usuarios", in(q, "user_id"), "Usuario"));
            case "perfil/avatar": {
                JSONObject u = user(me(q));
                byte[] img;
                try { img = Base64.getMimeDecoder().decode(q.optString("avatar")); } catch (IllegalArgumentException e) { img = new byte[0]; }
                if (img.length == 0) throw new Err(1, "La imagen no es válida");
                String name = "img/avatar-" + u.optInt("id") + "-" + (uploads.size() + 1) + ".jpg";
                uploads.put(name, img);
                set(u, "avatar", base + name);
                msg = "Imagen de perfil actualizada";
                return o("avatar", base + name);
            }
            case "usuarios/editar": {
                JSONObject u = user(me(q));
                for (String k : new String[]{"nombre", "nacimiento", "sexo", "nacionalidad", "cp", "municipio", "ubicacion"})
                    if (q.has(k)) set(u, k, q.optString(k));
                JSONObject op = options(u);
                for (String k : OPTIONS) if (q.has(k)) set(op, k, in(q, k));
                set(u, "opciones", op);
                msg = "Datos guardados";
                return userOut(u, true);
            }
            case "usuarios/editar_email": {
                JSONObject u = user(me(q));
                String email = q.optString("email").trim();
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Err(1, "El email no es válido");
                JSONObject other = byEmail(email);
                if (other != null && other != u) throw new Err(1, "Ese email ya está en uso");
                set(u, "email", email);
                set(u, "verificado", 0);
                add("correos", o("para", email, "asunto", "Confirma tu email", "fecha", now()));
                msg = "Te hemos enviado un correo a " + email + " para confirmarlo";
                return new JSONObject();
            }
            case "usuarios/comprobar_email_verificado": {
                JSONObject u = user(me(q));
                if (u.optString("email").isEmpty()) throw new Err(13, "Añade tu email para poder escribir al organizador");
                if (u.optInt("verificado") != 1) throw new Err(11, "Confirma tu email desde el enlace que te enviamos");
                return new JSONObject();
            }
            case "usuarios/sugerencia": {
                int u = me(q);
                if (q.optString("mensaje").trim().isEmpty()) throw new Err(1, "Escribe tu sugerencia");
                add("sugerencias", o("usuario_id", u, "mensaje", q.optString("mensaje"), "fecha", now()));
                msg = "Gracias por tu sugerencia";
                return new JSONObject();
            }
            // --- notices
            case "usuarios/avisos": {
                int u = me(q);
                return arr(sorted(where("avisos", a -> a.optInt("usuario_id") == u), a -> -a.optLong("fecha")).stream()
                        .map(a -> copy(a, new JSONObject(), "id", "id_accion", "tipo", "fecha", "id_deporte", "img", "texto", "lectura", "fecha_clic", "fecha_lectura", "tipo_competicion", "torneo_id", "url")));
            }
            case "usuarios/aviso_clic": {
                int u = me(q);
                JSONObject a = need("avisos", in(q, "aviso_id"), "Aviso");
                if (a.optInt("usuario_id") != u) throw new Err(1, "Aviso no encontrado");
                set(a, "lectura", 1);
                set(a, "fecha_clic", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
                return new JSONObject();
            }
            case "perfil/torneo/aceptar":
            case "perfil/torneo/rechazar": {
                int u = me(q), t = in(q, "torneo");
                need("torneos", t, "Torneo");
                List<JSONObject> inv = where("jugadores", j -> j.optInt("usuario_id") == u && j.optInt("estado") == 0 && torneoOfTeam(j.optInt("equipo_id")) == t);
                if (inv.isEmpty()) throw new Err(1, "No tienes ninguna invitación a este torneo");
                boolean ok = p.endsWith("aceptar");
                for (JSONObject j : inv) if (ok) set(j, "estado", 1);
                if (!ok) keep("jugadores", j -> !inv.contains(j));
                for (JSONObject a : where("avisos", a -> a.optInt("usuario_id") == u && a.optInt("tipo") == 10 && a.optInt("id_accion") == t)) set(a, "lectura", 1);
                msg = ok ? "Te has unido al torneo" : "Has rechazado la invitación al torneo";
                return new JSONObject();
            }
            // --- feed
            case "actividades": {
                Set<Integer> people = new HashSet<>();
                Set<Integer> tours = null;
                if (q.has("id")) people.add(in(q, "id"));
                else if (v > 0) {
                    people.add(v);
                    if (in(q, "amigos") == 1) {
                        people.addAll(friends(v));
                        tours = new HashSet<>();
                        for (int f : people) tours.addAll(tournamentsOf(f));
                        for (JSONObject e : where("etiquetas", e -> e.optInt("usuario_id") == v && e.optInt("modelo_tipo") == 3)) tours.add(e.optInt("modelo_id"));
                    }
                } else for (JSONObject u : rows("usuarios")) people.add(u.optInt("id"));
                Set<Integer> ts = tours == null || tours.isEmpty() ? null : tours; // following nothing yet: every tournament's news
                boolean news = in(q, "publicaciones") == 1;
                List<JSONObject> l = page(feed(v, n -> news && (ts == null || ts.contains(n.optInt("torneo_id"))),
                        g -> people.stream().anyMatch(u -> inGame(g, u)),
                        a -> people.contains(a.optInt("usuario_1")) || people.contains(a.optInt("usuario_2"))), in(q, "desde"), 10);
                if (in(q, "desde") == 0 && in(q, "publicidad") == 1)
                    for (JSONObject ad : rows("anuncios")) l.add(Math.min(3, l.size()), copy(ad, o("tipo", 12, "fecha", now), "id", "nombre", "titulo", "mensaje", "img_1", "url"));
                if (in(q, "desde") == 0 && in(q, "proximo_evento") == 1 && v > 0) {
                    List<JSONObject> next = sorted(where("juegos", g -> g.has("torneo_id") && g.optInt("estado") == 0 && inGame(g, v) && when(g) > now), this::when);
                    if (!next.isEmpty()) l.add(0, set(set(actGame(next.get(0), v), "tipo", 13), "cantidad_partidos_pendientes", pending(v).size()));
                }
                return arr(l);
            }
            case "torneo/actividades": {
                int t = in(q, "torneo");
                need("torneos", t, "Torneo");
                boolean news = !q.has("publicaciones") || in(q, "publicaciones") == 1;
                return arr(page(feed(v, n -> news && n.optInt("torneo_id") == t, g -> g.optInt("torneo_id") == t, a -> false), in(q, "desde"), 10));
            }
            // --- likes, favourites, comments
            case "usersetiquetas/crear_useretiqueta": {
                int u = me(q), id = in(q, "modelo_id"), mt = in(q, "modelo_tipo"), et = in(q, "etiqueta_tipo");
                String table = mt == 1 ? "noticias" : mt == 2 ? "juegos" : mt == 3 ? "torneos" : null;
                if (table == null || et < 1 || et > 2) throw new Err(1, "Etiqueta no válida");
                need(table, id, "Elemento");
                Predicate<JSONObject> mine = e -> e.optInt("usuario_id") == u && e.optInt("modelo_id") == id && e.optInt("modelo_tipo") == mt && e.optInt("etiqueta_tipo") == et;
                boolean on = first("etiquetas", mine) == null;
                if (on) add("etiquetas", o("usuario_id", u, "modelo_id", id, "modelo_tipo", mt, "etiqueta_tipo", et));
                else keep("etiquetas", mine.negate());
                msg = et == 1 ? (on ? "Te gusta" : "Ya no te gusta") : (on ? "Añadido a favoritos" : "Quitado de favoritos");
                return o("activo", on ? 1 : 0, "cantidad", tags(id, mt, et));
            }
            case "usersetiquetas/usuarios": {
                int id = in(q, "modelo_id"), mt = in(q, "modelo_tipo"), et = q.has("etiqueta_tipo") ? in(q, "etiqueta_tipo") : 1;
                return arr(where("etiquetas", e -> e.optInt("modelo_id") == id && e.optInt("modelo_tipo") == mt && e.optInt("etiqueta_tipo") == et).stream()
                        .map(e -> user(e.optInt("usuario_id"))).filter(Objects::nonNull).map(u -> userOut(u, false)));
            }
            case "perfil/comentarios": {
                int m = in(q, "muro_id");
                List<JSONObject> l = sorted(where("comentarios", c -> c.optInt("muro_id") == m), c -> c.optLong("fecha"));
                int can = v > 0 ? 2 : 0;
                return o("puede_comentar", can, "permiso_comentar", can, "comentarios", arr(l.stream().map(this::commentOut)));
            }
            case "perfil/comentarios/crear": {
                int u = me(q), m = in(q, "muro_id");
                if (row("juegos", m) == null && row("noticias", m) == null) throw new Err(1, "Muro no encontrado");
                if (q.optString("mensaje").trim().isEmpty()) throw new Err(1, "Escribe un comentario");
                msg = "Comentario publicado";
                return commentOut(add("comentarios", o("muro_id", m, "tipo_muro_id", in(q, "tipo_muro_id"), "creador_id", u, "mensaje", q.optString("mensaje").trim(), "fecha", now, "estado", 1)));
            }
            case "perfil/torneo/noticia": return newsOut(need("noticias", in(q, "noticia_id"), "Noticia"), v);
            // --- matches
            case "juegos": return gameOut(need("juegos", in(q, "juego_id"), "Partido"), v);
            case "juegos/minuto_minuto":
                return arr(sorted(list(need("juegos", in(q, "juego_id"), "Partido").optJSONArray("minutos")), m -> (long) m.optInt("resultado_id")));
            case "juegos/seguidos": {
                int u = me(q);
                Set<Integer> tours = new HashSet<>(tournamentsOf(u));
                for (JSONObject e : where("etiquetas", e -> e.optInt("usuario_id") == u && e.optInt("modelo_tipo") == 3)) tours.add(e.optInt("modelo_id"));
                long from = q.has("start_date") ? Instant.parse(q.optString("start_date")).getEpochSecond() : Long.MIN_VALUE;
                long to = q.has("end_date") ? Instant.parse(q.optString("end_date")).getEpochSecond() : Long.MAX_VALUE;
                List<JSONObject> l = where("juegos", g -> tours.contains(g.optInt("torneo_id")) && when(g) >= from && when(g) <= to);
                l.sort(Comparator.comparingInt((JSONObject g) -> g.optInt("torneo_id")).thenComparingLong(this::when));
                return arr(page(l, (Math.max(in(q, "page"), 1) - 1) * 20, 20).stream().map(this::followed));
            }
            case "juegos/partidos_pendientes": {
                int u = in(q, "user_id") > 0 ? in(q, "user_id") : me(q);
                return arr(pending(u).stream().map(g -> set(gameOut(g, u), "equipo_nombre", teamNameOf(g, u))));
            }
            case "juegos/probabilidades": {
                JSONObject g = need("juegos", in(q, "id"), "Partido");
                double a = strength(g, 1), b = strength(g, 2);
                int p1 = a + b > 0 ? (int) Math.round(100 * a / (a + b)) : 0;
                return o("probabilidad_1", p1, "probabilidad_2", a + b > 0 ? 100 - p1 : 0,
                        "texto_1", "Probabilidad de victoria de " + side(g, 1)[0], "texto_2", "Probabilidad de victoria de " + side(g, 2)[0]);
            }
            case "juegos/asignar_estado_convocatoria": {
                int u = me(q), st = in(q, "convocatoria_estado");
                JSONObject g = need("juegos", in(q, "partido_id"), "Partido");
                if (st < 1 || st > 3) throw new Err(1, "Estado no válido");
                if (!inGame(g, u)) throw new Err(1, "No estás convocado a este partido");
                set(conv(g), "" + u, st);
                msg = "Disponibilidad guardada";
                return o("convocatoria_estado", st);
            }
            case "juegos/acceptuser":
            case "juegos/rejectuser": {
                int u = me(q);
                JSONObject g = need("juegos", in(q, "id"), "Partido");
                int target = in(q, "user_id") > 0 ? in(q, "user_id") : u;
                int[] caps = {g.optInt("creador_id"), cap(g, 1), cap(g, 2)};
                if (target != u && Arrays.stream(caps).noneMatch(c -> c == u)) throw new Err(1, "Solo los capitanes pueden gestionar jugadores");
                boolean accept = p.endsWith("acceptuser");
                JSONArray js = g.optJSONArray("jugadores");
                if (js != null) {
                    JSONObject pl = first(list(js), x -> x.optInt("usuario_id") == target);
                    if (pl == null) throw new Err(1, "Ese jugador no está en el partido");
                    if (accept) set(pl, "estado", 1);
                    else set(g, "jugadores", arr(list(js).stream().filter(x -> x != pl)));
                } else if (inGame(g, target)) set(conv(g), "" + target, accept ? 1 : 3);
                else throw new Err(1, "Ese jugador no está en el partido");
                msg = accept ? "Jugador aceptado en el partido" : "Jugador fuera del partido";
                return new JSONObject();
            }
            case "juegos/crear": {
                int u = me(q);
                JSONObject g = add("juegos", o("deporte_id", in(q, "deporte_id"), "creador_id", u, "capitan_1_id", u, "capitan_2_id", 0, "estado", 0,
                        "fecha_partido", q.has("fecha") ? day(q.optString("fecha")) : LocalDate.now().plusDays(1).toString(), "hora", q.optString("hora", "20:00"),
                        "lugar", q.optString("lugar"), "latitud", q.optString("latitud"), "longitud", q.optString("longitud"),
                        "jugadores", new JSONArray().put(o("usuario_id", u, "equipo", 1, "estado", 1))));
                msg = "Partido creado";
                return gameOut(g, u);
            }
            case "juegos/edit": {
                int u = me(q);
                JSONObject g = need("juegos", in(q, "id"), "Partido");
                if (g.optInt("creador_id") != u) throw new Err(1, "Solo quien creó el partido puede editarlo");
                for (String k : new String[]{"lugar", "hora", "latitud", "longitud"}) if (q.has(k)) set(g, k, q.optString(k));
                if (q.has("fecha")) set(g, "fecha_partido", day(q.optString("fecha")));
                if (in(q, "deporte_id") > 0) set(g, "deporte_id", in(q, "deporte_id"));
                msg = "Partido actualizado";
                return new JSONObject();
            }
            case "juegos/resultado": {
                int u = me(q);
                JSONObject g = need("juegos", in(q, "id"), "Partido");
                if (cap(g, 1) != u && cap(g, 2) != u) throw new Err(1, "Solo los capitanes pueden poner el resultado");
                boolean confirm = g.optInt("estado") == 1 && g.optInt("cap_res") != u;
                set(g, "resultado_1", in(q, "resultado_1"));
                set(g, "resultado_2", in(q, "resultado_2"));
                set(g, "estado", confirm ? 2 : 1);
                set(g, "cap_res", u);
                msg = confirm ? "Resultado confirmado" : "Resultado enviado al otro capitán";
                return new JSONObject();
            }
            case "juegos/eliminar": {
                int u = me(q), id = in(q, "id");
                JSONObject g = need("juegos", id, "Partido");
                if (g.optInt("creador_id") == u) {
                    keep("juegos", x -> x != g);
                    msg = "Partido eliminado";
                } else if (g.optJSONArray("jugadores") != null && inGame(g, u)) {
                    set(g, "jugadores", arr(list(g.optJSONArray("jugadores")).stream().filter(x -> x.optInt("usuario_id") != u)));
                    msg = "Has abandonado el partido";
                } else throw new Err(1, "No puedes eliminar este partido");
                return new JSONObject();
            }
            case "juegos/convocatoria": {
                JSONObject g = need("juegos", in(q, "partido_id"), "Partido");
                List<JSONObject> l = new ArrayList<>();
                for (String k : new String[]{"equipo1_id", "equipo2_id"})
                    for (JSONObject j : squad(g.optInt(k)))
                        // a row is the member's user (0 for a player not linked to a user, with the link to invite him)
                        l.add(set(set(set(squadOut(j, 0), "convocatoria_estado", conv(g).optInt("" + j.optInt("usuario_id"))), "id", j.optInt("usuario_id")),
                                "url_vinculacion", j.optInt("usuario_id") == 0 ? base + "vincular/" + j.optInt("id") : ""));
                return arr(l);
            }
            case "evento/participantes": {
                JSONObject g = need("juegos", in(q, "evento_id"), "Evento");
                String s = norm(q.optString("buscar"));
                List<JSONObject> l = list(g.optJSONArray("participantes")).stream().map(r -> copy(r, o("jugador_id", r.optInt("user_id"),
                        "nombre", userName(r.optInt("user_id")), "avatar", avatar(r.optInt("user_id"))), "user_id", "posicion", "puntuacion", "tiempo"))
                        .filter(r -> norm(r.optString("nombre")).contains(s)).collect(Collectors.toList());
                if (!s.isEmpty()) return arr(l);
                int from = in(q, "desde");
                return arr(page(l, from, q.has("hasta") ? in(q, "hasta") - from : l.size()));
            }
            // --- tournaments
            case "torneos/torneo": return tourOut(need("torneos", in(q, "torneo_id"), "Torneo"), v);
            case "torneo/grupos": {
                JSONObject t = need("torneos", in(q, "torneo_id"), "Torneo");
                return arr(where("grupos", g -> g.optInt("torneo_id") == t.optInt("id")).stream()
                        .map(g -> copy(g, o("tipo_competicion", t.optInt("tipo_competicion")), "id", "nombre", "torneo_id", "tipo_grupo", "ascienden", "descienden")));
            }
            case "torneo/jornadas_grupo": {
                JSONObject gr = need("grupos", in(q, "grupo_id"), "Grupo"), t = row("torneos", gr.optInt("torneo_id"));
                return arr(where("jornadas", j -> j.optInt("grupo_id") == gr.optInt("id")).stream()
                        .map(j -> copy(j, o("url", t.optString("url"), "torneo_nombre", t.optString("nombre")), "jornada_id", "jornadas_desc", "desde", "hasta", "grupo_id")));
            }
            case "perfil/torneo/obtenerpartidosjornada": {
                JSONObject j = need("jornadas", in(q, "jornada_id"), "Jornada");
                return arr(sorted(where("juegos", g -> g.optInt("jornada_id") == j.optInt("jornada_id")), this::when).stream().map(g -> {
                    JSONObject m = gameOut(g, v);
                    return copy(m, o("juego_id", g.optInt("id"), "equipo1_id", g.optInt("equipo1_id"), "equipo2_id", g.optInt("equipo2_id"),
                                    "resultado_1", m.optString("resultado_1"), "resultado_2", m.optString("resultado_2")),
                            "capitan_nombre_1", "capitan_nombre_2", "img_1", "img_2", "fecha_partido", "lugar", "hora", "estado", "torneo_nombre", "torneo_jornada", "tipo_competicion");
                }));
            }
            case "torneo/equipos_grupo": {
                JSONObject gr = need("grupos", in(q, "grupo_id"), "Grupo"), t = row("torneos", gr.optInt("torneo_id"));
                List<JSONObject> teams = standings(gr.optInt("id"));
                List<JSONObject> out = new ArrayList<>();
                for (int i = 0; i < teams.size(); i++) {
                    JSONObject e = teams.get(i);
                    out.add(copy(e, o("posicion", "" + (i + 1), "deporte_id", t.optInt("deporte_id"), "url", t.optString("url"), "torneo_nombre", t.optString("nombre"),
                            "incidencias", incid(totals(ids(squad(e.optInt("id"))), 0), t.optInt("deporte_id"))), "id", "capitan", "nombre", "avatar", "grupo_id", "nivel"));
                }
                return arr(out);
            }
            case "torneo/jugadores/equipo": return arr(squad(need("equipos", in(q, "equipo_id"), "Equipo").optInt("id")).stream().map(j -> squadOut(j, 0)));
            case "torneo/jugador": return squadOut(need("jugadores", in(q, "jugador_id"), "Jugador"), 0);
            case "torneo/participantes": {
                JSONObject t = need("torneos", in(q, "torneo_id"), "Torneo");
                String s = norm(q.optString("buscar"));
                List<JSONObject> l = where("jugadores", j -> j.optInt("estado") == 1 && torneoOfTeam(j.optInt("equipo_id")) == t.optInt("id")).stream()
                        .map(j -> set(squadOut(j, 0), "user_id", j.optInt("usuario_id"))).collect(Collectors.toList());
                for (JSONObject g : where("juegos", g -> g.optInt("torneo_id") == t.optInt("id") && g.has("participantes")))
                    for (JSONObject r : list(g.optJSONArray("participantes")))
                        l.add(copy(r, o("id", r.optInt("user_id"), "jugador_id", r.optInt("user_id"), "nombre", userName(r.optInt("user_id")), "avatar", avatar(r.optInt("user_id"))), "user_id", "posicion", "puntuacion", "tiempo"));
                l.removeIf(r -> !norm(r.optString("nombre")).contains(s));
                int from = in(q, "desde");
                return arr(page(l, from, q.has("hasta") ? in(q, "hasta") - from : l.size()));
            }
            case "torneo/estadisticas": {
                JSONObject t = need("torneos", in(q, "torneo_id"), "Torneo");
                List<JSONObject> types = incidentTypes(t.optInt("deporte_id"));
                int type = in(q, "tipo_incidencia_id") > 0 ? in(q, "tipo_incidencia_id") : types.isEmpty() ? 0 : types.get(0).optInt("id");
                int group = in(q, "grupo_id"); // 0 = every group
                List<JSONObject> js = where("jugadores", j -> j.optInt("estado") == 1 && torneoOfTeam(j.optInt("equipo_id")) == t.optInt("id")
                        && (group == 0 || row("equipos", j.optInt("equipo_id")).optInt("grupo_id") == group));
                Map<Integer, Integer> val = new HashMap<>();
                for (JSONObject j : js) val.put(j.optInt("id"), totals(List.of(j.optInt("id")), 0).getOrDefault(type, 0));
                js.removeIf(j -> val.get(j.optInt("id")) == 0);
                js.sort(Comparator.comparingInt(j -> -val.get(j.optInt("id"))));
                return o("jugadores", arr(page(js, in(q, "desde"), 30).stream().map(j -> squadOut(j, 0))),
                        "tipos_incidencia", arr(types.stream().map(x -> o("id", x.optInt("id"), "nombre", x.optString("nombre_completo")))));
            }
            case "torneo/estadisticas/equipo": {
                JSONObject e = need("equipos", in(q, "equipo_id"), "Equipo");
                return incid(totals(ids(squad(e.optInt("id"))), 0), row("torneos", torneoOfTeam(e.optInt("id"))).optInt("deporte_id"));
            }
            case "torneo/estadisticas/partido": {
                JSONObject g = need("juegos", in(q, "juego_id"), "Partido");
                String n1 = side(g, 1)[0], n2 = side(g, 2)[0];
                return o("equipo_1", n1, "equipo_2", n2, "equipo_nombre_1", n1, "equipo_nombre_2", n2,
                        "jugadores_1", arr(squad(g.optInt("equipo1_id")).stream().map(j -> squadOut(j, g.optInt("id")))),
                        "jugadores_2", arr(squad(g.optInt("equipo2_id")).stream().map(j -> squadOut(j, g.optInt("id")))));
            }
            case "usuarios/estadisticas": {
                JSONObject u = need("usuarios", in(q, "user_id"), "Usuario");
                return incid(totals(ids(where("jugadores", j -> j.optInt("usuario_id") == u.optInt("id") && j.optInt("estado") == 1)), 0), 0);
            }
            case "torneo/anuncio": {
                int id = in(q, "anuncio_id");
                JSONObject ad = rows("juegos").stream().flatMap(g -> list(g.optJSONArray("anuncios")).stream()).filter(a -> a.optInt("id") == id).findFirst().orElse(null);
                if (ad == null) throw new Err(1, "Anuncio no encontrado (id " + id + ")");
                return ad.optJSONArray("detalles") == null ? new JSONArray() : ad.optJSONArray("detalles");
            }
            case "torneo/cartel": return o("cartel", need("torneos", in(q, "torneo_id"), "Torneo").optString("cartel"));
            case "torneo/sede": return copy(need("torneos", in(q, "torneo_id"), "Torneo"), new JSONObject(), "latitud", "longitud", "direccion");
            case "torneo/ficheros": { int t = need("torneos", in(q, "torneo_id"), "Torneo").optInt("id"); return arr(files(Set.of(t))); }
            case "torneos/proximos_partidos_equipo":
            case "torneos/ultimos_partidos_equipo": {
                int e = need("equipos", in(q, "equipo_id"), "Equipo").optInt("id");
                boolean last = p.contains("ultimos");
                return arr(sorted(where("juegos", g -> (g.optInt("equipo1_id") == e || g.optInt("equipo2_id") == e) && (g.optInt("estado") == 2) == last),
                        g -> last ? -when(g) : when(g)).stream().map(g -> gameOut(g, v)));
            }
            case "torneos/torneos_organizador": {
                int org = need("organizadores", in(q, "organizador_id"), "Organizador").optInt("id");
                return arr(where("torneos", t -> t.optInt("organizador_id") == org).stream().map(t -> tourOut(t, v)));
            }
            case "torneos/organizador": {
                JSONObject org = need("organizadores", in(q, "organizador_id"), "Organizador");
                List<JSONObject> ts = where("torneos", t -> t.optInt("organizador_id") == org.optInt("id"));
                return copy(org, o("competiciones", arr(ts.stream().map(t -> tourOut(t, v))), "ficheros", arr(files(new HashSet<>(ids(ts)))),
                        "clubes", org.optJSONArray("clubes") == null ? new JSONArray() : org.optJSONArray("clubes")),
                        "id", "nombre", "avatar", "imagen_cabecera", "descripcion", "lugar", "latitud", "longitud", "web");
            }
            case "torneos/mensaje_organizador": {
                int u = me(q);
                need("organizadores", in(q, "organizador_id"), "Organizador");
                if (q.optString("mensaje").trim().isEmpty()) throw new Err(1, "Escribe un mensaje");
                add("mensajes", o("usuario_id", u, "organizador_id", in(q, "organizador_id"), "mensaje", q.optString("mensaje"), "fecha", now()));
                msg = "Mensaje enviado al organizador";
                return new JSONObject();
            }
            case "usuarios/torneos_vinculados":
            case "perfil/competiciones": {
                int u = in(q, "usuario_id") > 0 ? in(q, "usuario_id") : me(q), st = in(q, "torneo_estado");
                return arr(where("jugadores", j -> j.optInt("usuario_id") == u && j.optInt("estado") == 1).stream().map(j -> {
                    JSONObject t = row("torneos", torneoOfTeam(j.optInt("equipo_id")));
                    return st > 0 && t.optInt("estado") != st ? null
                            : set(set(tourOut(t, v), "equipo_nombre", row("equipos", j.optInt("equipo_id")).optString("nombre")), "jugador_id", j.optInt("id"));
                }).filter(Objects::nonNull));
            }
            case "perfil/competiciones_favoritas": {
                int u = in(q, "usuario_id") > 0 ? in(q, "usuario_id") : me(q);
                return arr(where("etiquetas", e -> e.optInt("usuario_id") == u && e.optInt("modelo_tipo") == 3 && e.optInt("etiqueta_tipo") == 2).stream()
                        .map(e -> row("torneos", e.optInt("modelo_id"))).filter(Objects::nonNull).map(t -> tourOut(t, v)));
            }
            case "usuarios/buscador": {
                JSONArray b = q.optJSONArray("buscables");
                Set<Integer> kinds = new HashSet<>();
                for (int i = 0; b != null && i < b.length(); i++) kinds.add(b.optInt(i));
                if (kinds.isEmpty()) kinds.addAll(List.of(1, 6));
                String s = norm(q.optString("busqueda").replace("%", ""));
                List<JSONObject> l = new ArrayList<>();
                if (kinds.contains(1)) for (JSONObject t : rows("torneos")) {
                    JSONObject org = row("organizadores", t.optInt("organizador_id")), to = tourOut(t, v);
                    l.add(o("buscable_titulo", t.optString("nombre"), "subtitulo", org.optString("nombre"), "subtitulo_2", t.optString("direccion"), "imagen", t.optString("imagen"),
                            "buscable_tipo", 1, "buscable_id", t.optInt("id"), "deporte_id", t.optInt("deporte_id"), "participa", to.optInt("participa"), "favorito", to.optInt("favorito")));
                }
                if (kinds.contains(6)) for (JSONObject org : rows("organizadores"))
                    l.add(o("buscable_titulo", org.optString("nombre"), "subtitulo", org.optString("lugar"), "subtitulo_2", org.optString("descripcion"), "imagen", org.optString("avatar"),
                            "buscable_tipo", 6, "buscable_id", org.optInt("id"), "deporte_id", 0, "participa", 0, "favorito", 0));
                l.removeIf(r -> !norm(r.optString("buscable_titulo") + " " + r.optString("subtitulo")).contains(s));
                return arr(l);
            }
            // --- help
            case "faqs/destacados": return arr(where("faqs", f -> f.optInt("destacado") == 1).stream().map(this::faqOut));
            case "faqs/categorias": return arr(rows("faq_categorias").stream().map(c -> copy(c, new JSONObject(), "id", "nombre")));
            case "faqs/categoria": { int c = need("faq_categorias", in(q, "categoria_id"), "Categoría").optInt("id"); return arr(where("faqs", f -> f.optInt("categoria_id") == c).stream().map(this::faqOut)); }
            case "faqs/articulo": return faqOut(need("faqs", in(q, "articulo_id"), "Artículo"));
            case "faqs/buscador": {
                String s = norm(q.optString("busqueda"));
                return arr(where("faqs", f -> norm(f.optString("titulo") + " " + f.optString("cuerpo")).contains(s)).stream().map(this::faqOut));
            }
            default: throw new Err(404, "Endpoint desconocido: " + p, 404);
        }
    }

    // ---------------------------------------------------------------- output shapes

    private JSONObject userOut(JSONObject u, boolean self) {
        JSONObject r = copy(u, o("puntuacion", u.optInt("puntuacion"), "twitter", u.optInt("twitter"), "niveles", levels(u)),
                "id", "nombre", "avatar", "nacimiento", "sexo", "nacionalidad", "cp", "municipio", "ubicacion");
        if (self) { set(r, "email", u.optString("email")); set(r, "opciones", options(u)); }
        return r;
    }

    private static final String[] OPTIONS = {"convocar_movil", "convocar_mail", "retar_mail", "retar_movil", "comentario_mail", "comentario_movil",
            "contacto_mail", "contacto_movil", "noticias_movil", "noticias_mail", "comentarios_partido_movil", "comentarios_partido_mail"};

    private JSONObject options(JSONObject u) {
        JSONObject op = u.optJSONObject("opciones") != null ? u.optJSONObject("opciones") : new JSONObject();
        for (String k : OPTIONS) if (!op.has(k)) set(op, k, 1);
        return op;
    }

    private JSONArray levels(JSONObject u) {
        return arr(list(u.optJSONArray("niveles")).stream().map(n -> copy(n, o("deporte_nombre", sport(n.optInt("deporte_id")).optString("nombre"),
                "deporte_imagen", sport(n.optInt("deporte_id")).optString("imagen")), "deporte_id", "nivel", "porcentaje")));
    }

    private JSONObject tourOut(JSONObject t, int v) {
        JSONObject org = row("organizadores", t.optInt("organizador_id"));
        return copy(t, o("organizador_nombre", org.optString("nombre"), "organizador_imagen", org.optString("avatar"),
                "favorito", tags(t.optInt("id"), 3, 2, v) > 0 ? 1 : 0, "participa", tournamentsOf(v).contains(t.optInt("id")) ? 1 : 0),
                "id", "nombre", "deporte_id", "organizador_id", "imagen", "url", "tipo_competicion", "estado", "informacion", "direccion");
    }

    private JSONObject newsOut(JSONObject n, int v) {
        return copy(n, o("fecha", LocalDate.ofEpochDay(Math.floorDiv(n.optLong("fecha"), 86400)).toString(), "cantidad_comentarios", "" + comments(n.optInt("id")),
                "megusta", tags(n.optInt("id"), 1, 1, v) > 0 ? 1 : 0, "cantidad_megusta", tags(n.optInt("id"), 1, 1),
                "url", base + "noticia/" + n.optInt("id"), "torneo_nombre", row("torneos", n.optInt("torneo_id")).optString("nombre")),
                "id", "titulo", "mensaje", "video_id", "imagenes", "torneo_id", "tipo");
    }

    private JSONObject commentOut(JSONObject c) {
        int u = c.optInt("creador_id");
        return o("titulo", userName(u), "mensaje", c.optString("mensaje"), "creador", userName(u), "avatar", avatar(u),
                "fecha", "" + c.optLong("fecha"), "creador_id", "" + u, "estado", "" + c.optInt("estado", 1));
    }

    private JSONObject faqOut(JSONObject f) { return copy(f, new JSONObject(), "id", "titulo", "cuerpo", "categoria_id"); }

    /** One match: the union of what Match2, Match and the player lists read. */
    private JSONObject gameOut(JSONObject g, int v) {
        int id = g.optInt("id"), st = g.optInt("estado");
        JSONObject t = row("torneos", g.optInt("torneo_id")), j = row("jornadas", g.optInt("jornada_id")), c = conv(g);
        String[] s1 = side(g, 1), s2 = side(g, 2);
        int sp = sportId(g), creator = g.optInt("creador_id", cap(g, 1));
        JSONObject r = copy(g, o("id", id, "juego_id", id, "deporte_id", sp, "deporte_nombre", sport(sp).optString("nombre"), "creador_id", creator, "creador_nombre", userName(creator),
                "latitud", g.optString("latitud", t == null ? "" : t.optString("latitud")), "longitud", g.optString("longitud", t == null ? "" : t.optString("longitud")),
                "direccion", g.optString("direccion", t == null ? g.optString("lugar") : t.optString("direccion")),
                "capitan_1_id", cap(g, 1), "capitan_2_id", cap(g, 2),
                "capitan_nombre_1", s1[0], "capitan_nombre_2", s2[0], "img_1", s1[2], "img_2", s2[2], "capitan_1_nivel", s1[3], "capitan_2_nivel", s2[3],
                "estado_partido", st, "lectura", 1, "cap_res", g.optInt("cap_res"), "arbitro_avatar", "",
                "torneo_id", t == null ? 0 : t.optInt("id"), "torneo_nombre", t == null ? null : t.optString("nombre"), "torneo_jornada", j == null ? null : j.optString("jornadas_desc"),
                "tipo_competicion", t == null ? 0 : t.optInt("tipo_competicion"), "url", base + "partido/" + id,
                "cantidad_comentarios", "" + comments(id), "megusta", tags(id, 2, 1, v) > 0 ? 1 : 0, "cantidad_megusta", tags(id, 2, 1),
                "convocatoria_estado", c.optInt("" + v), "cantidad_convocatoria_asiste", count(c, 1), "cantidad_convocatoria_quiza_asiste", count(c, 2),
                "cantidad_convocatoria_no_asiste", count(c, 3), "participo", inGame(g, v) ? 1 : 0, "bloqueado", st >= 1 ? 1 : 0,
                "texto_compartir", "Sigue el partido en Bellarel: partido/" + id, "marcador", st == 2 && g.has("resultado_1") ? g.optInt("resultado_1") + "-" + g.optInt("resultado_2") : "",
                "anuncios", arr(list(g.optJSONArray("anuncios")).stream().map(a -> copy(a, new JSONObject(), "id", "tipo", "titulo"))), "probabilidad_numero", "", "probabilidad_equipo", ""),
                "fecha_partido", "hora", "lugar", "estado", "arbitro_nombre", "parciales", "informacion", "distancia", "cartel");
        if ((st == 1 || st == 2) && g.has("resultado_1")) { set(r, "resultado_1", g.optInt("resultado_1")); set(r, "resultado_2", g.optInt("resultado_2")); }
        JSONArray p1 = players(g, 1), p2 = players(g, 2);
        set(r, "jugadores", p1.length() + p2.length());
        set(r, "jugadores_1", p1);
        set(r, "jugadores_2", p2);
        return r;
    }

    private JSONArray players(JSONObject g, int side) {
        JSONArray js = g.optJSONArray("jugadores");
        if (js != null) return arr(list(js).stream().filter(p -> p.optInt("equipo") == side).map(p -> {
            int u = p.optInt("usuario_id");
            return o("id", u, "jugador_id", u, "nombre", userName(u), "avatar", avatar(u), "nota", p.optString("nota"), "estado", p.optInt("estado"),
                    "dorsal", "", "nivel", "" + level(u, sportId(g)));
        }));
        return arr(squad(g.optInt(side == 1 ? "equipo1_id" : "equipo2_id")).stream().map(j -> o("id", j.optInt("usuario_id"), "jugador_id", j.optInt("id"),
                "nombre", name(j), "avatar", avatar(j.optInt("usuario_id")), "nota", "", "estado", 1, "dorsal", j.optString("dorsal"), "nivel", "" + j.optDouble("nivel", 0))));
    }

    /** name, captain user id, image, level of a side: the team in tournaments, the captain in friendly matches. */
    private String[] side(JSONObject g, int s) {
        JSONObject e = row("equipos", g.optInt(s == 1 ? "equipo1_id" : "equipo2_id"));
        if (e != null) return new String[]{e.optString("nombre"), "" + e.optInt("capitan"), e.optString("avatar"), "" + e.optDouble("nivel", 0)};
        int c = g.optInt(s == 1 ? "capitan_1_id" : "capitan_2_id");
        return new String[]{userName(c), c == 0 ? "" : "" + c, avatar(c), "" + level(c, sportId(g))};
    }

    private int cap(JSONObject g, int s) { String c = side(g, s)[1]; return c.isEmpty() ? 0 : Integer.parseInt(c); }

    private double strength(JSONObject g, int s) {
        JSONObject e = row("equipos", g.optInt(s == 1 ? "equipo1_id" : "equipo2_id"));
        if (e != null) return e.optDouble("nivel", 0);
        JSONObject u = user(g.optInt(s == 1 ? "capitan_1_id" : "capitan_2_id"));
        return u == null ? 0 : u.optInt("puntuacion");
    }

    private JSONObject squadOut(JSONObject j, int game) {
        JSONObject e = row("equipos", j.optInt("equipo_id")), t = row("torneos", torneoOfTeam(e.optInt("id")));
        int u = j.optInt("usuario_id");
        return o("id", j.optInt("id"), "jugador_id", j.optInt("id"), "nombre", name(j), "avatar", avatar(u), "estado", j.optInt("estado"), "dorsal", j.optString("dorsal"),
                "nivel", j.optDouble("nivel", 0), "equipo_nombre", e.optString("nombre"), "equipo_id", e.optInt("id"), "torneo_nombre", t.optString("nombre"),
                "torneo_id", t.optInt("id"), "deporte_id", t.optInt("deporte_id"), "usuario_nombre", userName(u), "usuario_avatar", avatar(u), "usuario_id", u,
                "url", t.optString("url"), "url_vinculacion", "", "incidencias", incid(totals(List.of(j.optInt("id")), game), t.optInt("deporte_id")));
    }

    private JSONObject actGame(JSONObject g, int v) {
        JSONObject m = gameOut(g, v);
        JSONObject r = copy(m, o("tipo", 3, "fecha", Math.min(when(g), now - 600), "fecha_modelo", m.optString("fecha_partido"), "hora_modelo", m.optString("hora"),
                        "lugar_modelo", m.optString("lugar"), "titulo", m.optString("torneo_nombre").isEmpty() ? m.optString("deporte_nombre") : m.optString("torneo_nombre"),
                        "subtitulo_1", m.optString("capitan_nombre_1"), "subtitulo_2", m.optString("capitan_nombre_2"), "cantidad_imagenes", 0),
                "id", "juego_id", "deporte_id", "capitan_1_id", "capitan_2_id", "capitan_nombre_1", "capitan_nombre_2", "img_1", "img_2", "torneo_jornada", "tipo_competicion",
                "cantidad_comentarios", "cantidad_megusta", "megusta", "url", "convocatoria_estado", "cantidad_convocatoria_asiste", "cantidad_convocatoria_quiza_asiste", "cantidad_convocatoria_no_asiste");
        if (g.has("torneo_id")) set(r, "torneo_nombre", m.optString("torneo_nombre"));
        set(r, "resultado_1", m.has("resultado_1") ? "" + m.optInt("resultado_1") : "");
        set(r, "resultado_2", m.has("resultado_2") ? "" + m.optInt("resultado_2") : "");
        return r;
    }

    private List<JSONObject> feed(int v, Predicate<JSONObject> news, Predicate<JSONObject> games, Predicate<JSONObject> friendships) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject n : where("noticias", news)) {
            JSONObject t = row("torneos", n.optInt("torneo_id")), no = newsOut(n, v);
            JSONArray im = n.optJSONArray("imagenes");
            l.add(copy(no, o("fecha", n.optLong("fecha"), "fecha_modelo", no.optString("fecha"), "img_1", im != null && im.length() > 0 ? im.optString(0) : "",
                    "cantidad_imagenes", im == null ? 0 : im.length(), "deporte_id", t.optInt("deporte_id"), "tipo_competicion", t.optInt("tipo_competicion")),
                    "id", "tipo", "titulo", "mensaje", "torneo_nombre", "cantidad_comentarios", "cantidad_megusta", "megusta", "url"));
        }
        for (JSONObject g : where("juegos", games)) l.add(actGame(g, v));
        for (JSONObject a : where("amistades", friendships)) {
            int u1 = a.optInt("usuario_1"), u2 = a.optInt("usuario_2");
            l.add(o("id", a.optInt("id"), "tipo", 5, "fecha", a.optLong("fecha"), "capitan_1_id", u1, "capitan_2_id", u2, "usuario_nombre_1", userName(u1),
                    "usuario_nombre_2", userName(u2), "img_1", avatar(u1), "img_2", avatar(u2), "amigo_nombre", userName(u2), "amigo_avatar", avatar(u2),
                    "amigo_cantidad", "1", "cantidad_comentarios", "0", "titulo", userName(u1) + " y " + userName(u2) + " ahora son amigos"));
        }
        l.sort(Comparator.comparingLong(e -> -e.optLong("fecha")));
        return l;
    }

    private JSONObject followed(JSONObject g) {
        JSONObject t = row("torneos", g.optInt("torneo_id")), j = row("jornadas", g.optInt("jornada_id")), gr = row("grupos", j.optInt("grupo_id"));
        int st = g.optInt("estado");
        JSONObject m = o("id", "" + g.optInt("id"), "date", Instant.ofEpochSecond(when(g)).toString(),
                "status", st == 2 ? "finished" : st == 5 ? "postponed" : st == 3 ? "canceled" : "pending");
        if (st == 2) { set(m, "home_team_result", g.optInt("resultado_1")); set(m, "away_team_result", g.optInt("resultado_2")); }
        JSONObject r = o("match", m, "round", o("id", "" + j.optInt("jornada_id"), "name", j.optString("jornadas_desc")), "group", o("id", "" + gr.optInt("id"), "name", gr.optString("nombre")),
                "tournament", o("id", "" + t.optInt("id"), "name", t.optString("nombre"), "type", t.optInt("tipo_competicion")), "discipline", o("id", t.optInt("deporte_id")));
        for (int s = 1; s <= 2; s++) {
            JSONObject e = row("equipos", g.optInt("equipo" + s + "_id"));
            if (e != null) set(r, s == 1 ? "home_team" : "away_team", o("id", "" + e.optInt("id"), "name", e.optString("nombre"), "avatar", o("href", e.optString("avatar"))));
        }
        return r;
    }

    // ---------------------------------------------------------------- store queries

    private List<JSONObject> pending(int u) {
        return sorted(where("juegos", g -> g.optInt("estado") != 2 && g.optInt("estado") != 3 && inGame(g, u)), this::when);
    }

    private boolean inGame(JSONObject g, int u) {
        JSONArray js = g.optJSONArray("jugadores");
        if (js != null) return list(js).stream().anyMatch(p -> p.optInt("usuario_id") == u);
        return u > 0 && where("jugadores", j -> j.optInt("usuario_id") == u && j.optInt("estado") == 1
                && (j.optInt("equipo_id") == g.optInt("equipo1_id") || j.optInt("equipo_id") == g.optInt("equipo2_id"))).size() > 0;
    }

    private String teamNameOf(JSONObject g, int u) {
        for (String k : new String[]{"equipo1_id", "equipo2_id"})
            if (squad(g.optInt(k)).stream().anyMatch(j -> j.optInt("usuario_id") == u)) return row("equipos", g.optInt(k)).optString("nombre");
        return "";
    }

    private Set<Integer> tournamentsOf(int u) {
        return where("jugadores", j -> u > 0 && j.optInt("usuario_id") == u && j.optInt("estado") == 1).stream().map(j -> torneoOfTeam(j.optInt("equipo_id"))).collect(Collectors.toSet());
    }

    private Set<Integer> friends(int u) {
        Set<Integer> f = new HashSet<>();
        for (JSONObject a : rows("amistades")) {
            if (a.optInt("usuario_1") == u) f.add(a.optInt("usuario_2"));
            if (a.optInt("usuario_2") == u) f.add(a.optInt("usuario_1"));
        }
        return f;
    }

    private int torneoOfTeam(int team) {
        JSONObject e = row("equipos", team), g = e == null ? null : row("grupos", e.optInt("grupo_id"));
        return g == null ? 0 : g.optInt("torneo_id");
    }

    private List<JSONObject> squad(int team) { return where("jugadores", j -> team > 0 && j.optInt("equipo_id") == team && j.optInt("estado") == 1); }

    /** Teams of a group ordered by points (3 a win, 1 a draw) and goal difference over its finished matches. */
    private List<JSONObject> standings(int group) {
        List<JSONObject> teams = where("equipos", e -> e.optInt("grupo_id") == group);
        Map<Integer, int[]> pts = new HashMap<>();
        for (JSONObject e : teams) pts.put(e.optInt("id"), new int[2]);
        for (JSONObject g : where("juegos", g -> g.optInt("estado") == 2 && pts.containsKey(g.optInt("equipo1_id")) && pts.containsKey(g.optInt("equipo2_id")))) {
            int a = g.optInt("resultado_1"), b = g.optInt("resultado_2");
            int[] x = pts.get(g.optInt("equipo1_id")), y = pts.get(g.optInt("equipo2_id"));
            x[0] += a > b ? 3 : a == b ? 1 : 0;
            y[0] += b > a ? 3 : a == b ? 1 : 0;
            x[1] += a - b;
            y[1] += b - a;
        }
        teams.sort(Comparator.comparingInt((JSONObject e) -> -pts.get(e.optInt("id"))[0]).thenComparingInt(e -> -pts.get(e.optInt("id"))[1]));
        return teams;
    }

    /** Incident totals by type for the given players, over one match (game > 0) or all of them. */
    private Map<Integer, Integer> totals(Collection<Integer> players, int game) {
        Map<Integer, Integer> m = new HashMap<>();
        for (JSONObject g : rows("juegos"))
            if (game == 0 || g.optInt("id") == game)
                for (JSONObject i : list(g.optJSONArray("incidencias")))
                    if (players.contains(i.optInt("jugador_id"))) m.merge(i.optInt("tipo"), i.optInt("valor"), Integer::sum);
        return m;
    }

    /** Incident rows of a sport's types (sport 0: every type with a value). */
    private JSONArray incid(Map<Integer, Integer> tot, int sport) {
        return arr(rows("tipos_incidencia").stream().filter(t -> sport == 0 ? tot.containsKey(t.optInt("id")) : incidentTypes(sport).contains(t))
                .map(t -> o("nombre", t.optString("nombre"), "tipo_incidencia_id", t.optInt("id"), "valor", "" + tot.getOrDefault(t.optInt("id"), 0), "nombre_completo", t.optString("nombre_completo"))));
    }

    private List<JSONObject> incidentTypes(int sport) {
        return where("tipos_incidencia", t -> list2(t.optJSONArray("deportes")).contains(sport));
    }

    private List<JSONObject> files(Set<Integer> tours) {
        return where("ficheros", f -> f.optInt("modelo_tipo") == 3 && tours.contains(f.optInt("modelo_id")));
    }

    private JSONObject conv(JSONObject g) {
        if (g.optJSONObject("convocatoria") == null) set(g, "convocatoria", new JSONObject());
        return g.optJSONObject("convocatoria");
    }

    private int count(JSONObject c, int state) {
        int n = 0;
        for (Iterator<String> it = c.keys(); it.hasNext(); ) if (c.optInt(it.next()) == state) n++;
        return n;
    }

    private int tags(int id, int mt, int et) { return tags(id, mt, et, -1); }

    private int tags(int id, int mt, int et, int u) {
        return where("etiquetas", e -> e.optInt("modelo_id") == id && e.optInt("modelo_tipo") == mt && e.optInt("etiqueta_tipo") == et && (u < 0 || e.optInt("usuario_id") == u)).size();
    }

    private int comments(int wall) { return where("comentarios", c -> c.optInt("muro_id") == wall).size(); }

    private int sportId(JSONObject g) {
        JSONObject t = row("torneos", g.optInt("torneo_id"));
        return t != null ? t.optInt("deporte_id") : g.optInt("deporte_id");
    }

    private JSONObject sport(int id) { JSONObject s = row("deportes", id); return s == null ? new JSONObject() : s; }

    private int level(int u, int sport) {
        JSONObject us = user(u);
        JSONObject n = us == null ? null : first(list(us.optJSONArray("niveles")), x -> x.optInt("deporte_id") == sport);
        return n == null ? 0 : n.optInt("nivel");
    }

    private long when(JSONObject g) {
        String h = g.optString("hora").matches("\\d{1,2}:\\d{2}") ? g.optString("hora") : "00:00";
        return LocalDate.parse(g.optString("fecha_partido")).atTime(LocalTime.parse(h.length() == 4 ? "0" + h : h)).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    private static String day(String s) {
        String[] p = s.trim().split("\\D+");
        try { return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])).toString(); }
        catch (RuntimeException e) { throw new Err(1, "Fecha no válida: " + s); }
    }

    private static String now() { return LocalDateTime.now().withNano(0).toString(); }

    // ---------------------------------------------------------------- sessions and users

    private int uid(JSONObject q) { Integer u = sessions.get(q.optString("session")); return u == null ? -1 : u; }

    private int me(JSONObject q) {
        int u = uid(q);
        if (u < 0) throw new Err(2, "Sesión no válida: inicia sesión de nuevo");
        if (u == 0) throw new Err(3, "Necesitas una cuenta para hacer esto: regístrate o inicia sesión");
        return u;
    }

    private JSONObject session(int userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userId);
        msg = userId == 0 ? "Bienvenido, invitado" : "Bienvenido, " + userName(userId);
        return o("id", userId, "session", token);
    }

    private JSONObject user(int id) { return row("usuarios", id); }

    private JSONObject byEmail(String e) { return first("usuarios", x -> !e.isEmpty() && e.equalsIgnoreCase(x.optString("email"))); }

    private String userName(int id) { JSONObject u = user(id); return u == null ? "" : u.optString("nombre"); }

    private String avatar(int id) { JSONObject u = user(id); return u == null ? "" : u.optString("avatar"); }

    private String name(JSONObject j) { return j.optInt("usuario_id") > 0 ? userName(j.optInt("usuario_id")) : j.optString("nombre"); }

    // ---------------------------------------------------------------- table and JSON helpers

    private List<JSONObject> rows(String t) {
        if (db.optJSONArray(t) == null) set(db, t, new JSONArray());
        return list(db.optJSONArray(t));
    }

    private List<JSONObject> where(String t, Predicate<JSONObject> p) { return rows(t).stream().filter(p).collect(Collectors.toList()); }

    private JSONObject first(String t, Predicate<JSONObject> p) { return first(rows(t), p); }

    private static JSONObject first(List<JSONObject> l, Predicate<JSONObject> p) { return l.stream().filter(p).findFirst().orElse(null); }

    private JSONObject row(String t, int id) {
        String k = t.equals("jornadas") ? "jornada_id" : "id";
        return id == 0 ? null : first(t, r -> r.optInt(k) == id);
    }

    private JSONObject need(String t, int id, String what) {
        JSONObject r = row(t, id);
        if (r == null) throw new Err(1, what + " no encontrado (id " + id + ")");
        return r;
    }

    private JSONObject add(String t, JSONObject r) {
        if (!r.has("id")) set(r, "id", rows(t).stream().mapToInt(x -> x.optInt("id")).max().orElse(0) + 1);
        db.optJSONArray(t).put(r);
        return r;
    }

    private void keep(String t, Predicate<JSONObject> p) { set(db, t, arr(where(t, p).stream())); }

    private static List<JSONObject> list(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) if (a.optJSONObject(i) != null) l.add(a.optJSONObject(i));
        return l;
    }

    private static List<Integer> list2(JSONArray a) {
        List<Integer> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) l.add(a.optInt(i));
        return l;
    }

    private static List<Integer> ids(List<JSONObject> l) { return l.stream().map(x -> x.optInt("id")).collect(Collectors.toList()); }

    private static List<JSONObject> sorted(List<JSONObject> l, java.util.function.ToLongFunction<JSONObject> key) {
        l.sort(Comparator.comparingLong(key));
        return l;
    }

    private static List<JSONObject> page(List<JSONObject> l, int from, int size) {
        return new ArrayList<>(l.subList(Math.min(Math.max(from, 0), l.size()), Math.min(Math.max(from, 0) + Math.max(size, 0), l.size())));
    }

    private static JSONArray arr(Collection<?> c) { return new JSONArray(c); }

    private static JSONArray arr(java.util.stream.Stream<?> s) { return new JSONArray(s.collect(Collectors.toList())); }

    /** A request value as int, whether sent as number or text (the app sends both). */
    private static int in(JSONObject q, String k) {
        Object x = q.opt(k);
        if (x instanceof Number) return ((Number) x).intValue();
        try { return Integer.parseInt(String.valueOf(x).trim()); } catch (NumberFormatException e) { return 0; }
    }

    private static String norm(String s) {
        return Normalizer.normalize(s == null ? "" : s.toLowerCase(Locale.ROOT).trim(), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    private static JSONObject set(JSONObject o, String k, Object v) {
        try { return o.put(k, v); } catch (JSONException e) { throw new IllegalArgumentException(e); }
    }

    private static JSONObject o(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) set(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    /** Copies the keys present in from into to (keys already in to win). */
    private static JSONObject copy(JSONObject from, JSONObject to, String... keys) {
        for (String k : keys) if (from.has(k) && !to.has(k)) set(to, k, from.opt(k));
        return to;
    }
}
