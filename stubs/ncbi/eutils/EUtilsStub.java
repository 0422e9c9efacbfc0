// Stand-in for NCBI's E-utilities (esearch.fcgi and esummary.fcgi for db=pubmed and db=omim),
// answering from the tab-separated records pubmed.tsv and omim.tsv of a folder. It listens on
// localhost only.
package eutils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpServer;

public class EUtilsStub {

    // A parenthesis, or a bare word or "quoted phrase" with an optional [Tag].
    private static final Pattern TOKEN = Pattern.compile("\\(|\\)|(\"[^\"]*\"|[^\\s()\"\\[\\]]+)(\\[[^\\]]*\\])?");

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("Arguments: port folder");
            System.exit(2);
        }
        HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("E-utilities stand-in on http://localhost:" + server.getAddress().getPort() + "/");
    }

    // Port 0 takes a free port.
    public static HttpServer start(int port, Path folder) throws IOException {
        Map<String, Map<String, String[]>> databases = Map.of("pubmed", read(folder.resolve("pubmed.tsv")),
                "omim", read(folder.resolve("omim.tsv")));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            int status = 200;
            String xml;
            try {
                Map<String, String> params = new HashMap<>();
                String query = exchange.getRequestURI().getRawQuery();
                for (String param : (query == null ? "" : query).split("&")) {
                    int eq = param.indexOf('=');
                    if (eq > 0) {
                        params.put(param.substring(0, eq), URLDecoder.decode(param.substring(eq + 1), StandardCharsets.UTF_8));
                    }
                }
                Map<String, String[]> records = databases.get(params.get("db"));
                String path = exchange.getRequestURI().getPath();
                // A missing db is rejected here, while E-utilities' esearch falls back to pubmed.
                if (records == null) {
                    throw new IllegalArgumentException("Invalid db name specified: " + params.get("db"));
                } else if (path.endsWith("/esearch.fcgi")) {
                    xml = esearch(records, params.get("term"), Integer.parseInt(params.getOrDefault("retmax", "20")));
                } else if (path.endsWith("/esummary.fcgi")) {
                    xml = esummary(records, params.getOrDefault("id", ""));
                } else {
                    throw new IllegalArgumentException("Unknown utility " + path);
                }
            } catch (RuntimeException e) {
                status = 400;
                xml = "<ERROR>" + escape(String.valueOf(e.getMessage())) + "</ERROR>";
            }
            byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static String esearch(Map<String, String[]> records, String term, int retmax) {
        List<String> tokens = new ArrayList<>();
        for (Matcher m = TOKEN.matcher(term); m.find();) {
            tokens.add(m.group());
        }
        List<String> ids = new ArrayList<>();
        for (String[] record : records.values()) {
            if (evaluate(tokens, new int[1], record)) {
                ids.add(record[0]);
            }
        }
        // The reply holds only Count and IdList, while E-utilities' eSearchResult also carries
        // RetMax, RetStart and the query translation.
        StringBuilder xml = new StringBuilder("<eSearchResult><Count>" + ids.size() + "</Count><IdList>");
        for (String id : ids.subList(0, Math.min(retmax, ids.size()))) {
            xml.append("<Id>").append(id).append("</Id>");
        }
        return xml.append("</IdList></eSearchResult>").toString();
    }

    private static String esummary(Map<String, String[]> records, String ids) {
        StringBuilder xml = new StringBuilder("<eSummaryResult>");
        for (String id : ids.split(",")) {
            String[] record = records.get(id.trim());
            if (record != null) {
                xml.append("<DocSum><Id>").append(record[0]).append("</Id><Item Name=\"Title\" Type=\"String\">")
                        .append(escape(record[1])).append("</Item></DocSum>");
            }
        }
        return xml.append("</eSummaryResult>").toString();
    }

    // Terms joined by AND or OR, evaluated left to right; two terms side by side are joined by AND.
    private static boolean evaluate(List<String> tokens, int[] next, String[] record) {
        // NOT is no operator here: it is matched as a word and ANDed in, whereas PubMed excludes
        // the term that follows it.
        boolean value = operand(tokens, next, record);
        while (next[0] < tokens.size() && !tokens.get(next[0]).equals(")")) {
            String operator = tokens.get(next[0]);
            if (operator.equals("AND") || operator.equals("OR")) {
                next[0]++;
            }
            boolean right = operand(tokens, next, record);
            value = operator.equals("OR") ? value | right : value & right;
        }
        return value;
    }

    private static boolean operand(List<String> tokens, int[] next, String[] record) {
        String token = tokens.get(next[0]++);
        if (!token.equals("(")) {
            return matches(token, record);
        }
        boolean value = evaluate(tokens, next, record);
        next[0]++; // the closing parenthesis
        return value;
    }

    // A term matches when its text stands in the fields its tag names, ignoring case. Fields:
    // 1 title, 2 abstract or text, 3 MeSH terms or clinical synopsis.
    private static boolean matches(String token, String[] record) {
        int bracket = token.endsWith("]") ? token.lastIndexOf('[') : token.length();
        String text = token.substring(0, bracket).replace("\"", "").toLowerCase();
        String tag = token.substring(bracket).toLowerCase();
        String fields = tag.equals("[title/abstract]") || tag.equals("[text word]") ? record[1] + "\t" + record[2]
                : tag.equals("[mesh terms]") || tag.equals("[clinical synopsis]") ? record[3]
                : String.join("\t", record[1], record[2], record[3]);
        // Matching is by substring, so "gene" also hits "genes" and "oncogene", unlike PubMed's
        // indexed term search.
        return fields.toLowerCase().contains(text);
    }

    private static Map<String, String[]> read(Path file) throws IOException {
        Map<String, String[]> records = new LinkedHashMap<>();
        for (String line : Files.readAllLines(file)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                String[] fields = line.split("\t", -1);
                records.put(fields[0], fields);
            }
        }
        return records;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
