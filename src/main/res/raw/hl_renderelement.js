// hl_renderelement: placeholder until the EPUB scripts are written
