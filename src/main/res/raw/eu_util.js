// eu_util: placeholder until the EPUB scripts are written
