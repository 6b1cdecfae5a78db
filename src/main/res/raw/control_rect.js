// control_rect: placeholder until the EPUB scripts are written
