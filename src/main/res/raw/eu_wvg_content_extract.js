// eu_wvg_content_extract: placeholder until the EPUB scripts are written
