package ro.dalreria.socket.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.util.Properties;
import java.util.Random;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import ro.dalreria.socket.constante.Constante;

public class ServerPachete {
    private final static Logger LOG = LogManager.getLogger(ServerPachete.class);
    //pachetul de numere aleatorii care va fi trimis la download
    //dimensiunea lui este de cel mult 10 MB
    static byte[] pachetMaximal = new byte[10000000];
    //socketul pe care server-ul aclta rulează
    private ServerSocket socketServer;


    public static void main(String[] args) {
        System.out.println("Logger settings loaded");
        try {
            String configFileName = args.length > 0 ? args[0] : "config.properties";
            System.out.println("Reading properties from file: " + configFileName);

            File configFile = new File(configFileName);
            FileReader reader = new FileReader(configFile);
            Properties props = new Properties();
            props.load(reader);
            reader.close();
            // Any failure here, including parseInt throwing on a missing numeric key, is only
            // logged, and startup continues with the current Constante values.
            readProperties(props);

            //try the database connection
            Connection connection = Datasource.getConnection();
            connection.close();
        } catch (Exception e) {
            LOG.error("Error reading properties", e);
        }
        // ServerPierderi is started first because start() below loops forever and never returns.
        ServerPierderi serverPierderi = new ServerPierderi();
        serverPierderi.start();
        ServerPachete server = new ServerPachete();
        //la pornirea server-ului sunt date valori aleatorii
        //pachetului maximal
        new Random().nextBytes(pachetMaximal);
        // pachetMaximal is filled before start() accepts any connection, so workers only ever read
        // it.
        try {
            server.start();
        } catch (Exception e) {
            LOG.error("An error occurred during packet server operation", e);
        }
    }

    private static void readProperties(Properties props) {
        // port must be set here, before start() opens the listening socket on it.
        Constante.PORT_SERVER = Integer.parseInt(props.getProperty("port"));
        Constante.PORT_UDP_SERVER = Integer.parseInt(props.getProperty("port_udp"));
        Constante.JDBC_URL = props.getProperty("database.jdbc_url");
        Constante.DATABASE_USERNAME = props.getProperty("database.username");
        Constante.DATABASE_PASSWORD = props.getProperty("database.password");
        Constante.MAX_POOL_SIZE = Integer.parseInt(props.getProperty("database.maxPoolSize"));
        Constante.CONNECTION_TIMEOUT = Integer.parseInt(props.getProperty("database.connectionTimeout"));
    }

    public void start() throws IOException {
        int numarWorker = 0;
        //se va deschide un server socket pe portul specificat in constante
        socketServer = new ServerSocket(Constante.PORT_SERVER, 2000);

        //se vor accepta noi conexiuni in mod permanent
        while (true) {
            //un client care se va conecta pentru a face un test
            Socket socketClient = null;
            try {
                LOG.trace("Astept conexiuni");
                socketClient = socketServer.accept();
                LOG.trace("Conexiune deschisa");
                DataInputStream is = new DataInputStream(socketClient.getInputStream());
                DataOutputStream os = new DataOutputStream(socketClient.getOutputStream());
                //se va crea un worker separat care va prelua de aici mai departe
                //comunicarea cu clientul, urmand ca bucla sa se reia
                ServerPacheteWorker worker = new ServerPacheteWorker(socketClient, is, os, numarWorker++);
                worker.start();
            } catch (Exception e) {
                if (socketClient != null) {
                    // If a failure happens before the worker starts, the client socket is closed
                    // and accepting goes on.
                    socketClient.close();
                }
                e.printStackTrace();
            }
        }
    }
}
