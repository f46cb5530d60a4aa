package com.dorviza.dfs.grapholas.framework.serializer;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.time.LocalDateTime;

/**
 * Writes a LocalDateTime as its ISO text, e.g. "2021-03-04T05:06:07.123". Gson cannot reach into
 * java.time by reflection on newer Java versions.
 */
public class GsonLocalDateTimeAdapter extends TypeAdapter<LocalDateTime> {

	@Override
	public void write(JsonWriter out, LocalDateTime value) throws IOException {
		out.value(value.toString());
	}

	@Override
	public LocalDateTime read(JsonReader in) throws IOException {
		return LocalDateTime.parse(in.nextString());
	}
}
