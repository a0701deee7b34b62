package com.ibm.domino.oauth.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BasicServiceTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String writeProps(String... lines) throws Exception {
		File file = new File(tmp.getRoot(), "properties/" + BasicService.class.getName() + ".properties");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), Arrays.asList(lines));
		return file.getPath();
	}

	@Test
	public void getServicesConfiguresBasicServiceFromDataFolder() throws Exception {
		writeProps("id=mail", "title=Mail", "url_permissions.1=/mail/inbox!! read , write", "url_permissions.2=/mail/public");
		Service[] services = ServiceFactory.getServices(tmp.getRoot().getPath());
		assertEquals(1, services.length);
		assertTrue(services[0] instanceof BasicService);
		assertEquals("mail", services[0].getId());
		assertEquals("Mail", services[0].getTitle());
		Map<String, String[]> urls = services[0].getUrls();
		assertEquals(2, urls.size());
		assertArrayEquals(new String[] {"read", "write"}, urls.get("/mail/inbox"));
		assertTrue(urls.containsKey("/mail/public"));
		assertNull(urls.get("/mail/public"));
	}

	@Test
	public void configureFromPropsReplacesExistingUrlOnlyWhenOverwriting() throws Exception {
		String path = writeProps("url_permissions.1=/mail/inbox!!read");
		BasicService service = new BasicService("mail", "Mail", "/mail/inbox", new String[] {"admin"});
		service.configureFromProps(path, false, false);
		assertArrayEquals(new String[] {"admin"}, service.getUrls().get("/mail/inbox"));
		service.configureFromProps(path, true, false);
		assertArrayEquals(new String[] {"read"}, service.getUrls().get("/mail/inbox"));
	}

	@Test(expected = ServiceException.class)
	public void missingFileGivesServiceException() throws Exception {
		new BasicService().configureFromProps(new File(tmp.getRoot(), "missing.properties").getPath(), true, true);
	}
}
