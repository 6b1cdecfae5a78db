// eu_media: placeholder until the EPUB scripts are written
