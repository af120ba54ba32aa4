package main;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The server's server.properties, read from the working directory. A missing file leaves it empty.
 */
public class ServerProperties {

	public static Properties properties = new Properties();

	public static void read() {
		try (FileInputStream in = new FileInputStream("server.properties")) {
			properties.load(in);
		} catch (IOException e) {

		}
	}
}
